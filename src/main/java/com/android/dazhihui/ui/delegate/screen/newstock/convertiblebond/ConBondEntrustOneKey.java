/*
 * Lists the convertible bonds the logged-in account can subscribe to, lets the user tick some, and
 * submits them as one batch order. A list query fills mStockList with every row ticked, and its
 * reply triggers a second request for available quantities, whose reply builds or refreshes the
 * adapter. The confirm button gathers the ticked orders and shows a confirmation dialog.
 * Confirming sends the batch and keeps the submitted list, so that result row i can be shown
 * against order i. Margin accounts use different function numbers for both the list query and the
 * batch order.
 */
package com.android.dazhihui.ui.delegate.screen.newstock.convertiblebond;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.android.dazhihui.R;
import com.android.dazhihui.network.packet.Request2;
import com.android.dazhihui.network.packet.Response2;
import com.android.dazhihui.network.packet.RequestPacket;
import com.android.dazhihui.network.packet.ResponsePacket2;
import com.android.dazhihui.ui.delegate.model.QueryResult2;
import com.android.dazhihui.ui.delegate.model.ConBondOrder;
import com.android.dazhihui.ui.delegate.model.TradeHelper;
import com.android.dazhihui.ui.delegate.model.DelegatePacket;
import com.android.dazhihui.ui.delegate.model.screen.TradeTabViewBaseFragment;
import com.android.dazhihui.ui.widget.BaseDialog;
import com.android.dazhihui.util.Functions;

import java.util.ArrayList;
import java.util.List;

/**
 * 转债一键申购
 *
 */

public class ConBondEntrustOneKey extends TradeTabViewBaseFragment {
    private View mRootView=null;
    private LinearLayout llContent=null;
    private LinearLayout llNone=null;
    private ListView mListView=null;
    private CheckBox cbCheckAll=null;
    private Button btnConfirm=null;

    /**
     * Kept as fields because handleResponse tells the replies apart by object identity, so each
     * one must be the exact packet that was sent.
     */
    private RequestPacket request_query, request_Quantity, request_entrust;
    /**
     * Shared by the list reply, the quantity request, the adapter and checkSubmit, and cleared on
     * every refresh.
     */
    private ArrayList<ConBondOrder> mStockList=new ArrayList<>();
    private OnekeyAdapter mOnekeyAdapter=null;
    //最近一次提交申购的列表，用于展示申购结果
    private List<ConBondOrder> mSendEntrustTemp=null;
    /**
     * Sends the first list query before afterCreateView. mRootView is non-null from here on, which
     * is what lets onVisible and show refresh.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mRootView= inflater.inflate(R.layout.trade_con_entrust_onekey,null);
        findViews(mRootView);
        registerListener();
        sendXGRL();
        super.afterCreateView();
        return mRootView;
    }

    private void registerListener() {
        // The adapter is built only after the first quantity response, so toggling this box before
        // then does nothing to the list.
        cbCheckAll.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (mOnekeyAdapter == null) {
                    return;
                }
                if (isChecked){
                    mOnekeyAdapter.checkAll();
                }else{
                    mOnekeyAdapter.unCheckAll();
                }
            }
        });

        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkSubmit();
            }
        });
    }

    /**
     * Walks mStockList in order and keeps each ticked order, adding one "name    code    amount"
     * line per order. For example, two ticked orders give two lines and then the question. If
     * nothing is ticked, only a toast appears and no dialog is opened.
     */
    private void checkSubmit() {//验证是否可申购

        List<ConBondOrder> stockList = new ArrayList<>();
        StringBuilder detailInfo=new StringBuilder();
        for (int i=0;i<mStockList.size();i++){
            if (mStockList.get(i).isChecked()){
                stockList.add(mStockList.get(i));
                detailInfo.append(mStockList.get(i).getName());
                detailInfo.append("    ");
                detailInfo.append(mStockList.get(i).getCode());
                detailInfo.append("    ");
                detailInfo.append(mStockList.get(i).getEntrustAmount());
                detailInfo.append("\n");
            }
        }

        if (stockList.size()==0){
            showShortToast("请勾选申购项！");
        }else{
            detailInfo.append("\n是否确认申购?");

            showDetailInfo(detailInfo.toString(),stockList);//申购信息展示
        }
    }

    /**
     * The dialog cannot be dismissed by tapping outside it. Only the confirm action sends
     * anything, and the cancel listener does no work.
     */
    private void showDetailInfo(String content, final List<ConBondOrder> stockList) {
        BaseDialog dialog=new BaseDialog();
        dialog.setTitle("一键购信息确认");
        dialog.setContent(content);
        dialog.setConfirm("申购", new BaseDialog.ActionListener() {
            @Override
            public void onListener() {
                sendBatchEntrust(stockList);
            }
        });
        dialog.setCancel(getString(R.string.cancel), new BaseDialog.ActionListener() {
            @Override
            public void onListener() {

            }
        });
        dialog.setCancelable(false);
        dialog.show(getActivity());

    }


    /**
     * Builds one batch item per order in list order, so item i matches stockList.get(i). The
     * holder account is looked up from each order's account through TradeHelper. Field 2315 is
     * fixed to "4", the same value the list query sends.
     */
    private void sendBatchEntrust(List<ConBondOrder> stockList) {

        String funcNo = "18400";
        if (TradeHelper.accountType == TradeHelper.TYPE_MARGIN) {
            funcNo = "18402";
        }
        QueryResult2 result = TradeHelper.createRequest(funcNo);

        result.beginBatch(stockList.size());
        for (int i = 0; i < stockList.size(); i++) {
            String gddm = stockList.get(i).getAccount();
            result.beginItem(i);
            result.putItem("1021", gddm)
                    .putItem("1019", TradeHelper.getHolderAccount(gddm))
                    .putItem("1036", stockList.get(i).getCode())
                    .putItem("1041", stockList.get(i).getEntrustPrice())
                    .putItem("1040", stockList.get(i).getEntrustAmount())
                    .putItem("2315", "4");

            result.endItem(i);
        }
        result.endBatch(stockList.size());

        // Stored before sending so the reply handler can map result row i back to this list by
        // position.
        mSendEntrustTemp=stockList;
        request_entrust=new RequestPacket(new DelegatePacket[]{new DelegatePacket(result.build())});
        registRequestListener(request_entrust);
        sendRequest(request_entrust, true);
    }

    /**
     * Skips the refresh before onCreateView has run, because the views and the first query do not
     * exist yet.
     */
    @Override
    public void onVisible() {
        if (mRootView != null) {
            doRefresh();
        }
    }

    @Override
    public void show() {
        super.show();
        if (mRootView != null) {
            doRefresh();
        }
    }

    @Override
    public void doRefresh() {
        // Clearing and notifying first removes stale rows while the new query is in flight.
        // sendXGRL then chains to the quantity request once rows arrive.
        mStockList.clear();
        if (mOnekeyAdapter != null) {
            mOnekeyAdapter.notifyDataSetChanged();
        }
        sendXGRL();
    }
    private void findViews(View mRootView) {
        llContent=(LinearLayout)mRootView.findViewById(R.id.llContent);
        llNone=(LinearLayout)mRootView.findViewById(R.id.ll_none);
        mListView=(ListView)mRootView.findViewById(R.id.listview);
        cbCheckAll=(CheckBox)mRootView.findViewById(R.id.cb_checkAll);
        btnConfirm=(Button)mRootView.findViewById(R.id.btn_confirm);
    }

    private void sendXGRL() {
        // When not logged in, nothing is sent and the list stays as it was, possibly empty after
        // doRefresh.
        if (TradeHelper.isLoggedIn() == false){
            return;
        }
        String funcNo = "12924";
        if (TradeHelper.accountType == TradeHelper.TYPE_MARGIN) {
            funcNo = "12938";
        }
        // Every filter field is sent empty except 2315 and 1026, which are fixed.
        QueryResult2 result = TradeHelper.createRequest(funcNo).put("1036", "")
                .put("1022", "")
                .put("1023", "")
                .put("1206", "")
                .put("1277", "")
                .put("2315", "4")
                .put("1972", "")
                .put("1026", "2");
        request_query =
                new RequestPacket(new DelegatePacket[]{new DelegatePacket(result.build())});
        registRequestListener(request_query);
        sendRequest(request_query, true);
    }


    //获取可申购数量
    public void sendAvailNumberQuantity() {
        // Joins accounts into code and codes into name as two parallel comma lists in mStockList
        // order. For example, accounts A,B with codes X,Y give "A,B" and "X,Y". Returns without
        // sending when not logged in.
        if (TradeHelper.isLoggedIn() == false){
            return;
        }
        String code="";
        String name="";
        for (int i=0;i<mStockList.size();i++){
            if (i==0){
                code= mStockList.get(i).getAccount();
                name= mStockList.get(i).getCode();
            }else{
                code=code+","+ mStockList.get(i).getAccount();
                name=name+","+ mStockList.get(i).getCode();
            }
        }

        //22028
        QueryResult2 entrust = TradeHelper.createRequest("22028")
                .put("1021", code)
                .put("1036", name)
                .put("1026", "1");
        request_Quantity = new RequestPacket(new DelegatePacket[]{new DelegatePacket(entrust.build())});
        registRequestListener(request_Quantity);
        sendRequest(request_Quantity, false);
    }

    @Override
    public void handleResponse(Request2 request, Response2 baseResponse) {
        super.handleResponse(request, baseResponse);
        // The base handler has already run, and a null reply ends handling before any parse.
        if (baseResponse == null)	return;

        // Parsed once, then the branch is chosen by which stored packet the reply belongs to.
        final QueryResult2 queryResult = QueryResult2.parse(((ResponsePacket2) baseResponse).getDelegatePacket().getData());
        if(request == request_query){
            if (queryResult.isSuccess()) {
                int len = queryResult.getRowCount();
                // Clearing even when rows follow means a repeated reply replaces the list instead
                // of appending to it.
                mStockList.clear();
                if (len == 0) {
                    noDataView();
                } else {
                    showDataView();
                    for (int i = 0; i < len; i++) {
                        ConBondOrder order = new ConBondOrder();
                        order.setName(Functions.nonNull(queryResult.getString(i, "1037")));
                        order.setCode(Functions.nonNull(queryResult.getString(i, "1036")));
                        order.setPrice(Functions.nonNull(queryResult.getString(i, "1116")));
                        order.setAccount(Functions.nonNull(queryResult.getString(i, "1021")));
                        order.setAmount(Functions.nonNull(queryResult.getString(i, "2323")));

                        order.setLimitValue(Functions.nonNull(queryResult.getString(i, "2420")));
                        order.setRateValue(Functions.nonNull(queryResult.getString(i, "2418")));
                        // The editable input starts at the limit value, and each row starts ticked
                        // so a fresh list is fully selected.
                        order.setInputValue(order.getLimitValue());

                        order.setChecked(true);
                        mStockList.add(order);
                    }
                    // Sent only when the list has rows. With zero rows, the adapter keeps the list
                    // that doRefresh already cleared.
                    sendAvailNumberQuantity();
                }
            } else {
                showShortToast(queryResult.getMessage());

                noDataView();
            }
        }else if (request==request_Quantity){

            // Only row 0 is read, and its comma-separated pieces are passed to the adapter in the
            // same order the request joined accounts and codes.
            String[] quantitys= Functions.nonNull(queryResult.getString(0,"6203")).split(",");

            // The first quantity reply creates and attaches the adapter. Later replies reuse it
            // with the refreshed list.
            if (mOnekeyAdapter==null){
                mOnekeyAdapter=new OnekeyAdapter(mStockList,getActivity());
                mOnekeyAdapter.setAvailableQuantity(quantitys);
                mListView.setAdapter(mOnekeyAdapter);
            }else{
                mOnekeyAdapter.setDataList(mStockList);
                mOnekeyAdapter.setAvailableQuantity(quantitys);
                mOnekeyAdapter.notifyDataSetChanged();
            }
            // With the adapter now present, a change to checked fires the listener and calls
            // checkAll. If the box is already checked, CompoundButton does not call the listener.
            cbCheckAll.setChecked(true);
        }else if (request==request_entrust){//可转债申购
            // Mirrors the text appended to sb so its length gives each span's start. For example,
            // a first entry of 30 characters is coloured over 0..30, and the next one starts at
            // 30.
            String resultStr = "";
            if (queryResult.isSuccess()) {
                int len = queryResult.getRowCount();
                if (len == 0) {
                    return;
                }
                SpannableStringBuilder sb=new SpannableStringBuilder("");
                for (int i = 0; i < len; i++) {
                    String code = mSendEntrustTemp.get(i).getCode();
                    String name = mSendEntrustTemp.get(i).getName();
                    String buyResult=queryResult.getString(i,"6146");
                    String buyRetInfo=queryResult.getString(i,"6147");
                    // "0" appends a red failure line with the reason, and "1" appends a blue
                    // success line with the order number. Any other value adds nothing for that
                    // row.
                    if (buyResult.equals("0")){
                        String text=name+"("+code+") 申购失败\n原因："+buyRetInfo+"\n";
                        sb.append(text);
                        sb.setSpan(new ForegroundColorSpan(Color.RED),resultStr.length(),resultStr.length()+text.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                        resultStr=resultStr+text;
                    }else if(buyResult.equals("1")){
                        String text=name+"("+code+") 申购成功\n委托编号："+buyRetInfo+"\n";
                        sb.append(text);
                        sb.setSpan(new ForegroundColorSpan(Color.parseColor("#ff4691ee")),resultStr.length(),resultStr.length()+text.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                        resultStr=resultStr+text;
                    }
                }
                // The list is reloaded right after the result dialog opens, so amounts and ticks
                // reflect the new state.
                showResultDialog(sb);
                doRefresh();
            }else{//申购失败
                // resultStr is still empty here, so index is 0 and the whole message is coloured
                // red.
                String error = queryResult.getMessage();
                resultStr += error;
                int index = resultStr.indexOf(error);
                SpannableStringBuilder sb = new SpannableStringBuilder(resultStr);
                sb.setSpan(new ForegroundColorSpan(Color.RED), index, error.length() + index, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                showResultDialog(sb);
            }
        }
    }

    private void showResultDialog(SpannableStringBuilder resultStr) {
        BaseDialog dialog=new BaseDialog();
        dialog.setTitle("申购结果");
        dialog.setContent(resultStr);
        dialog.setCancelable(false);
        // The only button is confirm, with no listener, and the dialog cannot be cancelled.
        dialog.setConfirm("好的", null);
        dialog.show(getActivity());
    }

    private void addTestData() {
        // Builds ten sample orders. For example, i=3 gives code "600006", price "13.5", amount
        // "100009" and account "0".
        for (int i=0;i<10;i++){
            ConBondOrder order = new ConBondOrder();
            order.setName("证券名称"+i);

            order.setCode(""+(600000+i*2));
            order.setPrice(""+(10.5+i));
            order.setAccount("0");
            order.setAmount(""+(100000+i*3));
            order.setLimitValue("");
            order.setRateValue("");
            order.setInputValue(order.getLimitValue());

            order.setChecked(true);
            mStockList.add(order);
        }
    }
    private void noDataView() {
        // Switches between the list area and the empty-state area, keeping exactly one of them
        // visible.
        llContent.setVisibility(View.GONE);
        llNone.setVisibility(View.VISIBLE);
    }
    private void showDataView() {
        llContent.setVisibility(View.VISIBLE);
        llNone.setVisibility(View.GONE);
    }
}

/*
 * A stock-code entry widget: an edit field, a name label and a clear button, with a popup list of
 * matching stocks below them. Each text change goes through the watcher. It tells the listener
 * whether six characters are present and posts a query message to myHandler. sendFuzzyQuery sends
 * the normalized text through NetworkManager with this view as the response listener.
 * handleResponse parses the reply and either selects a single match automatically, fills the popup
 * list, or hides it. The flags isChoose and isHoldClick and the field mChoosedCode let text that
 * the widget writes itself pass through the same watcher without starting new queries or clearing
 * the selection.
 */
package com.android.dazhihui.ui.delegate.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.network.NetworkManager;
import com.android.dazhihui.network.packet.Request2;
import com.android.dazhihui.network.packet.ResponseListener2;
import com.android.dazhihui.network.packet.Response2;
import com.android.dazhihui.network.packet.ProtocolPacket;
import com.android.dazhihui.network.packet.ResponsePacket;
import com.android.dazhihui.network.packet.PacketReader;
import com.android.dazhihui.network.packet.PacketWriter;
import com.android.dazhihui.ui.delegate.screen.trade.StockItem;
import com.android.dazhihui.util.Functions;

import java.util.ArrayList;
import java.util.List;

public class TradeStockFuzzyQueryView extends LinearLayout implements ResponseListener2 {
    private LayoutInflater mInflater;
    private View mView;
    private EditText mEtCode;
    private TextView mTvName;
    private ImageView mImgClose;
    private PopupWindow mPopupWindow;
    private FuzzyQueryListener mTradeStockFuzzyQueryListener;
    /**
     * Set to true just before the widget writes a selected code into the field. The watcher runs
     * inside that setText call, so it skips the listener callbacks, the name clearing and a new
     * query for that one change.
     */
    private boolean isChoose = false;
    private View mPopView;
    private ListView mListView;
    private List<StockItem> mData;
    private MyAdapter mAdapter;
    /**
     * Set by holdClick() and honoured for the next text change only. That change keeps the current
     * name and chosen code, skips the immediate six-character query and closes the popup.
     */
    private boolean isHoldClick;
    /**
     * Real code of the last selected item. While it is non-null, handleResponse ignores every
     * reply, so late query results cannot replace a selection.
     */
    String mChoosedCode;
    /**
     * Handler message id that triggers sendFuzzyQuery; it is removed before each repost, so at
     * most one query stays pending.
     */
    final int ACTION_FUZZY_QUERY = 1;
    public TradeStockFuzzyQueryView(Context context) {
        super(context);
        init(context);
    }

    public TradeStockFuzzyQueryView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        mInflater = LayoutInflater.from(context);
        // With a non-null root, inflate attaches the layout to this view and returns it, so mView
        // is this widget and the popup anchors below it.
        mView = mInflater.inflate(R.layout.tradestock_fuzzyquery_main_layout,this);
        findViews();
        initData(context);
        registerListener();
    }

    private void findViews() {
        mEtCode  = (EditText) findViewById(R.id.et_code);
        mTvName  = (TextView) findViewById(R.id.tv_name);
        mImgClose  = (ImageView) findViewById(R.id.img_clear);
    }

    private void initData(Context context) {
        mPopupWindow = new PopupWindow(context);
        mPopupWindow.setWidth(LinearLayout.LayoutParams.WRAP_CONTENT);
        mPopupWindow.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(0));
        // A non-focusable popup leaves keyboard focus in the edit field, so the user can keep
        // typing while matches are shown.
        mPopupWindow.setFocusable(false);
        mPopView = (LinearLayout) inflate(
                getContext(), R.layout.tradestock_fuzzyqurty_layout, null);
        mListView = (ListView) mPopView.findViewById(R.id.listview);
        // Starts empty so the adapter reports zero rows before any reply arrives.
        mData = new ArrayList<>();
        mAdapter = new MyAdapter();
        mListView.setAdapter(mAdapter);
        mPopupWindow.setContentView(mPopView);
    }

    private void registerListener() {
        mEtCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Six characters count as a complete code.
                if (s.toString().length()==6){
                    if (mTradeStockFuzzyQueryListener!=null && !isChoose)
                        mTradeStockFuzzyQueryListener.onTradeStockFuzzyWriteDown(s.toString());
                    // Example: with "600000" chosen, editing to "600001" clears the name and
                    // mChoosedCode, so later replies are accepted again.
                    if (!isChoose && !isHoldClick && mChoosedCode!=null && !mChoosedCode.equals(s.toString())) {
                        mTvName.setText("");
                        mChoosedCode = null;
                    }
                } else {
                    // Any other length, unless the change came from a selection, reports
                    // incomplete input and forgets the previous selection.
                    if (!isChoose) {
                        if (mTradeStockFuzzyQueryListener!=null)
                            mTradeStockFuzzyQueryListener.onTradeStockFuzzyWriteUnDown();
                        mTvName.setText("");
                        mChoosedCode = null;
                    }
                }
                // Empty text cancels any pending query and hides the popup. For partial input,
                // each keystroke removes the pending message and reposts it with a 500 ms delay,
                // so typing "6", "60", "600" quickly sends one query, for "600". A six-character
                // code differing from the chosen one is queried at once unless a hold click is
                // pending.
                if (s.toString().length()==0){
                    myHandler.removeMessages(ACTION_FUZZY_QUERY);
                    dismissFuzzyPopWin();
                } else if (s.toString().length()!=6 && !isChoose) {
                    myHandler.removeMessages(ACTION_FUZZY_QUERY);
                    myHandler.sendEmptyMessageDelayed(ACTION_FUZZY_QUERY, 500);
                } else if ((mChoosedCode==null || !mChoosedCode.equals(s.toString())) && !isHoldClick) {
                    myHandler.removeMessages(ACTION_FUZZY_QUERY);
                    myHandler.sendEmptyMessage(ACTION_FUZZY_QUERY);
                }
                // The clear button is shown only while there is text and no name is displayed.
                if (mTvName.getText().toString().length()>0 || s.toString().length()==0){
                    mImgClose.setVisibility(View.GONE);
                } else {
                    mImgClose.setVisibility(View.VISIBLE);
                }
                if (isHoldClick)
                dismissFuzzyPopWin();
                // Both flags are one-shot: every text change resets them.
                isChoose = false;
                isHoldClick = false;
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        mImgClose.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The watcher handles the emptied field: it reports incomplete input, clears the
                // name, cancels pending queries and hides the popup.
                mEtCode.setText("");
            }
        });
    }


    public void setTradeStockFuzzyQueryListener(FuzzyQueryListener listener) {
        mTradeStockFuzzyQueryListener = listener;
    }

    /**
     * 获取搜索框
     * */
    public EditText getmEtCode() {
        return mEtCode;
    }

    /**
     * 显示搜索列表
     * */
    private void showFuzzyPopWin() {
        // Shows at most four rows. Example: 7 results give 4 × dip40 of height and the rest
        // scroll; 2 results give 2 × dip40. The width matches the edit field.
        int pw = mData.size()>4?4:mData.size();
        mListView.getLayoutParams();
        mListView.getLayoutParams().width=mEtCode.getWidth();
        mListView.getLayoutParams().height=(int) getResources().getDimension(R.dimen.dip40)*pw;
        mPopupWindow.showAsDropDown(mView);
    }

    /**
     * 隐藏搜索列表
     * */
    private void dismissFuzzyPopWin() {
        if (mPopupWindow!=null)
        mPopupWindow.dismiss();
    }

    public void setEtFrame(int resId) {
        mEtCode.setBackgroundResource(resId);
    }

    /**
     * 清除搜索框
     * */
    public void clearEtCode() {
        mEtCode.setText("");
    }

    /**
     * 设置代码
     * */
    public void setStockCode(String code) {
        // Reset first so the watcher treats the code as new. A six-character code is then reported
        // and queried at once. code must be non-null, because its length positions the cursor.
        mChoosedCode = null;
        mEtCode.setText(code);
        mEtCode.setSelection(code.length());
        mTvName.setText("");
        // Forced visible after the watcher has run, overriding the watcher's own choice.
        mImgClose.setVisibility(View.VISIBLE);
    }

    public void holdClick(){
        // Call just before changing the text, so the next change keeps the current selection and
        // triggers no immediate query.
        isHoldClick = true;
    }

    /**
     * 设置光标位置
     * */
    public void setEtSelection(int selection) {
        mEtCode.setSelection(selection);
    }

    /**
     * 设置获取焦点
     * */
    public void setEtRequestFocus() {
        mEtCode.requestFocus();
    }

    public void setEtFocusable(boolean isFocusable) {
        mEtCode.setFocusable(isFocusable);
    }

    public void setEtFocusableInTouchMode(boolean isFocusableInTouchMode) {
        mEtCode.setFocusableInTouchMode(isFocusableInTouchMode);
    }

    /**
     * 获取名称
     * */
    public String getStockName() {
        return  mTvName.getText().toString();
    }

    /**
     * 设置名称
     * */
    public void setStockName(String name) {
        mTvName.setText(name);
        // Matches the watcher's rule: once a name is shown, the clear button is hidden.
        mImgClose.setVisibility(View.GONE);
    }

    /**
     * 设置搜索列表
     */
    private void setData(List<StockItem> data){
        // Null or empty results clear the rows and hide the popup. Otherwise the given list
        // becomes the adapter's backing list.
        if(data==null || data.size()==0){
            mData.clear();
            dismissFuzzyPopWin();
        }else{
            mData = data;
            mAdapter.notifyDataSetChanged();
            showFuzzyPopWin();
        }
    }

    /**
     * 调用模糊搜索
     * */
    final Handler myHandler = new Handler() {
        // A Handler built with no Looper binds to the thread that creates the view, so queries are
        // sent from that thread.
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case ACTION_FUZZY_QUERY:
                    sendFuzzyQuery();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 发送模糊搜索
     * */
    private void sendFuzzyQuery() {
        // The text is read when the message fires, not when it was posted, so a debounced query
        // uses the latest input.
        if(mEtCode.getText().toString().length()==0){
            return;
        }
        PacketWriter pw = new PacketWriter(2943);
        pw.addString(mEtCode.getText().toString().trim().toUpperCase());
        ProtocolPacket p = new ProtocolPacket(pw);
        p.setListener(TradeStockFuzzyQueryView.this);
        // The same normalized text, for example " 60000a" becoming "60000A", is stored as user
        // data. The reply can then tell whether the query had six characters.
        p.setUserData(mEtCode.getText().toString().trim().toUpperCase());
        NetworkManager.getInstance().sendRequest(p);
    }

    private void doTradeStockFuzzyItemSelecetedListener(StockItem items,boolean from) {
        // For a list tap (true), the name label is cleared before the listener has a chance to
        // fill it.
        if (from)
            mTvName.setText(""); // 清空
        // Set before setText so the watcher ignores this change.
        isChoose = true;
        // Storing the chosen code also blocks any replies that arrive afterwards.
        mChoosedCode = Functions.getRealCode(items.getCode());
        mEtCode.setText(mChoosedCode);
        mEtCode.setSelection(mEtCode.getText().toString().length());

        if (mTradeStockFuzzyQueryListener!=null)
        mTradeStockFuzzyQueryListener.onTradeStockFuzzyItemSelecetedListener(items,from);
    }

    private class ViewHolder{
        TextView codeView;
        TextView nameView;
    }

    class MyAdapter extends BaseAdapter{

        @Override
        public int getCount() {
            return mData.size();
        }

        @Override
        public Object getItem(int position) {
            return mData.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null){
                convertView = mInflater.inflate(R.layout.tradestock_fuzzyquery_item_layout, null);
                holder = new ViewHolder();
                holder.codeView = (TextView) convertView.findViewById(R.id.tv_code) ;
                holder.nameView = (TextView) convertView.findViewById(R.id.tv_name) ;
                convertView.setTag(holder);
            }else{
                holder = (ViewHolder) convertView.getTag();
            }
            // The listener is reattached on every bind and captures the current position, so a
            // recycled row selects its own item.
            convertView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    doTradeStockFuzzyItemSelecetedListener(mData.get(position),true);
                    dismissFuzzyPopWin();
                }
            });
            holder.codeView.setText(mData.get(position).getCode());
            holder.nameView.setText(mData.get(position).getName());
            return convertView;
        }
    }

    @Override
    public void handleResponse(Request2 request,Response2 response) {
        if(response instanceof ResponsePacket){
            ResponsePacket rp = (ResponsePacket) response;
            ResponsePacket.ResponseData responseData = rp.getResponseData();
            if(responseData!=null){
                // A reply of either kind is dropped once a code is chosen.
                if(mChoosedCode != null){
                    return;
                }
                // This reply carries one entry: a code, a name and a market byte. Unless its
                // market is in the excluded set, it is selected automatically with from set to
                // false.
                if(responseData.protocolId==2939){
                    byte[] data = responseData.data;
                    if(data!=null && data.length>0){
                        PacketReader pr = new PacketReader(data);
                        String code = pr.readString();
                        String name = pr.readString();
                        int market = pr.readByte();
                        if (market == 0 || market == 6 || market == 7 || market ==19 || market == 8 || market == 13 || market == 17 || market == 21) {
                            dismissFuzzyPopWin();
                            return;
                        }
                        StockItem item = new StockItem(code, name, market);
                        doTradeStockFuzzyItemSelecetedListener(item,false);
                        dismissFuzzyPopWin();
                    }
                }else if(responseData.protocolId == 2943){
                    if(mChoosedCode != null){
                        return;
                    }
                    if(responseData!=null){
                        byte[] data = responseData.data;
                        if(data!=null && data.length>0){
                            PacketReader pr = new PacketReader(data);
                            // The count is read as a short and drives the loop. Each entry is a
                            // code string, a name string and a one-byte market, in that order.
                            int stockNum = pr.readShort();
                            List<StockItem> result = new ArrayList<StockItem>();
                            // Entries whose market is in the excluded set are skipped, so the
                            // result can be smaller than stockNum or empty.
                            for (int i = 0; i < stockNum; i++) {
                                String code = pr.readString();
                                String name = pr.readString();
                                int market = pr.readByte();
                                if (market == 0 || market == 6 || market == 7 || market == 19 || market == 8 || market == 13 || market == 17 || market == 21) {
                                    continue;
                                }
                                StockItem item = new StockItem(code, name, market);
                                result.add(item);
                            }
                            pr.close();

                            // Example: for a query of "600000" with one surviving entry, that
                            // entry is selected automatically (from false) and the popup closes.
                            // For "600" with one entry, the list is shown for a tap, because the
                            // user data has only 3 characters.
                            if(result.size()==0){
                                dismissFuzzyPopWin();
                            }else if(result.size()==1 && request.getUserData()!=null && request.getUserData().toString().length() == 6){
                                doTradeStockFuzzyItemSelecetedListener(result.get(0),false);
                                dismissFuzzyPopWin();
                            }else{
                                setData(result);
                                showFuzzyPopWin();
                            }
                        }else{
                            dismissFuzzyPopWin();
                        }
                    }
                }
            }
        }
    }

    @Override
    public void handleTimeout(Request2 request) {

    }

    @Override
    public void netException(Request2 request,Exception exception) {

    }

    /**
     * Callbacks run during text changes that do not come from a selection. Six characters trigger
     * onTradeStockFuzzyWriteDown, including on hold clicks, and any other length triggers
     * onTradeStockFuzzyWriteUnDown. Item selection fires for list taps and for automatic single
     * matches.
     */
    public interface FuzzyQueryListener {
        /**
         *选择某只个股
         * @param items
         * @param from true:来自于手动搜索  false：来自于自动搜索
         */
        void onTradeStockFuzzyItemSelecetedListener(StockItem items,boolean from);
        void onTradeStockFuzzyWriteDown(String result); // 用户输入代码
        void onTradeStockFuzzyWriteUnDown(); // 代码不足六位
    }
}

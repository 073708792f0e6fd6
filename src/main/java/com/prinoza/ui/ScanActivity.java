/*
 * Uploads the picture files handed to startActivity for stock recognition, lists the stocks that
 * come back, and lets the user tick some and add them to the self-selected list. init starts a
 * worker thread that calls StockUploader.uploadFiles. Its ScanListener callbacks post messages to
 * mHandler, which fills mScanDtaList, stops the SimpleScanView animation and refreshes
 * ScanStockAdapter. The adapter reads that same list, so each StockInfo.watchFlag (1 ticked, 0
 * not) is shared state: the header select toggle and row taps write it, and the add button reads
 * it. A self-stock change broadcast opens MainScreen and closes this screen.
 */
package com.prinoza.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Pair;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.dazhihui.R;
import com.android.dazhihui.network.NetworkConfig;
import com.android.dazhihui.network.packet.ProtocolPacket;
import com.android.dazhihui.ui.model.stock.SelfSelectedStockManager;
import com.android.dazhihui.ui.screen.BaseActivity;
import com.android.dazhihui.ui.screen.ColorScheme;
import com.android.dazhihui.ui.screen.stock.MainScreen;
import com.android.dazhihui.ui.widget.DzhHeader;
import com.android.dazhihui.util.Functions;
import com.android.dazhihui.util.LinkageJumpUtil;
import com.tornevan.android.lib.b.b_2;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.prinoza.a.StockInfo;
import com.prinoza.b.StockUploader;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class ScanActivity extends BaseActivity implements View.OnClickListener, DzhHeader.HeaderCallback {

    /**
     * Message codes sent from the upload callbacks to mHandler.
     */
    private static final int HANDLER_UPDATE_DATA = 2;
    private static final int HANDLER_ERROR = 3;
    private DzhHeader mDzhHeader;
    private ListView mListView;
    /**
     * Owned here and passed by reference to the adapter, so in-place edits show in the list after
     * notifyDataSetChanged.
     */
    private List<StockInfo> mScanDtaList = new ArrayList<>();
    private ScanStockAdapter mAdapter;
    /**
     * When true, the next header select tap ticks every row. It flips after each such tap and once
     * when loading ends with results.
     */
    private boolean isCheckAll = false;
    private SimpleScanView mSimpleScanView;
    private TextView mTvAddStock;
    private View mLlLoading;
    private View mRootView;
    private TextView mTvLoading;

    /**
     * The cast throws ClassCastException at run time if the list implementation is not
     * Serializable (ArrayList is).
     */
    public static void startActivity(Activity activity, List<b_2> entryList) {
        Intent intent = new Intent(activity, ScanActivity.class);
        intent.putExtra("photoentry", (Serializable) entryList);
        activity.startActivity(intent);
    }


    @Override
    protected void init(Bundle savedInstanceState) {
        setContentView(R.layout.activity_scan);
        // Registered before anything else and paired with unregisterReceiver in onDestroy.
        registerReceiver(mSelfStockReceiver, new IntentFilter(
                "com.android.dazhihui.action.SELF_STOCK_ADD_OR_DEL"));
        // Unchecked cast. A missing extra gives null, which the check below turns into an empty
        // path list that is still uploaded.
        List<b_2> entryList = (List<b_2>) getIntent().getSerializableExtra("photoentry");
        final List<String> paths = new ArrayList<>();
        if (entryList != null && entryList.size() > 0) {
            for (int i = 0; i < entryList.size(); i++) {
                // The value of each entry's c() becomes one path, in entry order.
                paths.add(entryList.get(i).c());

            }
        }
        // The upload does network work off the UI thread. Results come back only through mHandler
        // messages, never by touching views directly.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // manageUrl returns an array, and element 1 is the upload URL.
                String url = LinkageJumpUtil.manageUrl(NetworkConfig.cf, "")[1];
                StockUploader.uploadFiles(paths, url, new ScanListener() {
                    @Override
                    public void onSuccess(List<StockInfo> scanDataList) {
                        // The results go to the handler, which fills the list the adapter holds
                        // on the UI thread and then calls notifyDataSetChanged.
                        Message message1 = new Message();
                        message1.what = HANDLER_UPDATE_DATA;
                        message1.obj = scanDataList;
                        mHandler.sendMessage(message1);
                    }

                    @Override
                    public void onError(int errorCode, String message) {
                        // Only the message text is forwarded. errorCode is not passed on.
                        Message message1 = new Message();
                        message1.what = HANDLER_ERROR;
                        message1.obj = message;
                        mHandler.sendMessage(message1);
                    }
                });
            }
        }).start();


        mDzhHeader = (DzhHeader) findViewById(R.id.dzh_header);
        mDzhHeader.create(this, this);
        mListView = (ListView) findViewById(R.id.listview);
        // The adapter gets the same list object that mHandler later fills.
        mAdapter = new ScanStockAdapter(this, mScanDtaList);
        mListView.setAdapter(mAdapter);
        mSimpleScanView = (SimpleScanView) findViewById(R.id.simple_scan_view);
        // The animation keeps running until dissmissLoading stops it.
        mSimpleScanView.show();
        mLlLoading = findViewById(R.id.ll_loading);
        mTvAddStock = (TextView) findViewById(R.id.tv_add_stock);
        // The add button stays hidden until a load returns at least one stock.
        mTvAddStock.setVisibility(View.GONE);
        mTvLoading = (TextView) findViewById(R.id.tv_loading);
        mTvAddStock.setOnClickListener(this);
        mRootView = findViewById(R.id.rl_root);


    }

    /**
     * 隐藏加载动画
     */
    private void dissmissLoading() {
        mSimpleScanView.dismiss();
        mLlLoading.setVisibility(View.GONE);
        // With no results the add button stays hidden and isCheckAll keeps its value.
        if (mScanDtaList != null && mScanDtaList.size() > 0) {
            // isCheckAll starts false, so the first successful load sets it true and shows the
            // select-all label, and the first header tap then ticks every row.
            if (isCheckAll) {
                isCheckAll = false;
                mDzhHeader.setRightText("全不选");
            } else {
                isCheckAll = true;
                mDzhHeader.setRightText("全选");
            }
            mTvAddStock.setVisibility(View.VISIBLE);
        }

    }


    @Override
    public void createTitleObj(Context context, DzhHeader.TitleConfig titleConfig) {
        titleConfig.id = 16680;
        titleConfig.title = "股票识别";
        titleConfig.childClickListener = new DzhHeader.OnChildClickListener() {
            @Override
            public boolean OnChildClick(View v) {
                // The tag of the tapped header child picks the action: 0 closes the screen, 3 runs
                // the select toggle, and any other tag does nothing.
                switch ((Integer) v.getTag()) {
                    case 0:
                        finish();
                        break;
                    case 3:
                        // setCheckStatus reads isCheckAll before it flips. For example, with true
                        // every row gets watchFlag 1, then the flag becomes false and the label
                        // offers deselect-all.
                        setCheckStatus();
                        if (isCheckAll) {
                            isCheckAll = false;
                            mDzhHeader.setRightText("全不选");
                        } else {
                            isCheckAll = true;
                            mDzhHeader.setRightText("全选");
                        }
                        break;
                    default:
                        break;
                }
                // Returns true for every tag.
                return true;
            }
        };
    }

    @Override
    public void getTitle(DzhHeader header) {

    }

    /**
     * Sets watchFlag to 1 on every row when isCheckAll is true and to 0 otherwise, then redraws.
     * An empty list only redraws.
     */
    private void setCheckStatus() {
        if (mScanDtaList != null && mScanDtaList.size() > 0) {
            if (isCheckAll) {
                for (StockInfo scanData : mScanDtaList) {
                    scanData.watchFlag = 1;
                }
            } else {
                for (StockInfo scanData : mScanDtaList) {
                    scanData.watchFlag = 0;
                }
            }
        }

        mAdapter.notifyDataSetChanged();
    }


    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
        if (v.getId() == R.id.tv_add_stock) {
            Vector<String> codeList = new Vector<>();
            final Vector<Pair<String, String>> stocks = new Vector<>();
            if(mScanDtaList != null && mScanDtaList.size() > 0) {
                for (StockInfo scanData : mScanDtaList) {
                    if (scanData.watchFlag == 1) {
                        // add(0, …) prepends, so both vectors hold the ticked stocks in reverse
                        // list order. For example, ticked rows A, B, C give C, B, A.
                        codeList.add(0, scanData.securityCode);
                        stocks.add(0, Pair.create(scanData.securityCode, scanData.securityName));
                    }
                }
            }
            if (codeList.size() > 0) {
                // The code list goes into the sync request. The ExtraObject below carries the
                // matching code/name pairs and is attached to the returned packet as user data.
                ProtocolPacket p = SelfSelectedStockManager.getInstance().requestSyncSelfStockToServerByType(0, codeList);

                    final SelfSelectedStockManager.ExtraObject objs = new SelfSelectedStockManager.ExtraObject();
                    objs.subprotocol = 0x69;
                    objs.action = 0;
                    objs.obj = stocks;
                    p.setUserData(objs);
                Functions.statisticsUserAction("", 21554);
            } else {
                // Shown when no row has watchFlag 1, and no request is built.
                Toast.makeText(ScanActivity.this, "没有选中的股票", Toast.LENGTH_SHORT).show();
            }

        }
    }


    /**
     * A no-arg Handler binds to the Looper of the thread that creates the activity, the main
     * thread. handleMessage therefore runs on the UI thread, whichever thread the upload callbacks
     * use.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case HANDLER_UPDATE_DATA:
                    // dissmissLoading reads mScanDtaList to decide whether to show the add button.
                    // The list is filled here first.
                    mScanDtaList.clear();
                    // Copies into the existing list rather than replacing it, so the adapter's
                    // reference stays valid. setData below passes that same object.
                    mScanDtaList.addAll((List<StockInfo>) msg.obj);
                    dissmissLoading();
                    mAdapter.setData(mScanDtaList);
                    mAdapter.notifyDataSetChanged();
                    break;
                case HANDLER_ERROR:
                    String message = (String) msg.obj;
                    // The loading UI is dismissed on failure too. The list is still empty then, so
                    // the add button stays hidden.
                    dissmissLoading();
                    Toast.makeText(ScanActivity.this, message, Toast.LENGTH_SHORT).show();
                    break;

            }
        }
    };


    private BroadcastReceiver mSelfStockReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction()
                    .equals("com.android.dazhihui.action.SELF_STOCK_ADD_OR_DEL")) {
                // Opens MainScreen with TAB_ID 0 and finishes this activity, so a self-stock add
                // or delete ends the scan screen.
                Intent intent2 = new Intent(context, MainScreen.class);
                Bundle bundle2 = new Bundle();
                bundle2.putInt("TAB_ID", 0);
                intent2.putExtras(bundle2);
                context.startActivity(intent2);
                ScanActivity.this.finish();
            }
        }
    };

    @Override
    protected void changeLookFace(ColorScheme theme) {
        super.changeLookFace(theme);

        // A null theme, or any value other than BLACK or WHITE, leaves all colors unchanged.
        if (theme != null) {
            switch (theme) {
                case BLACK:
                    mRootView.setBackgroundColor(getResources().getColor(R.color.theme_black_main_screen_bg));
                    mLlLoading.setBackgroundColor(getResources().getColor(R.color.theme_black_main_screen_bg));
                    mTvLoading.setTextColor(getResources().getColor(com.solvator.app.sdk.R.color.white));
                    // Each theme passes the scheme to the adapter so the rows match it.
                    mAdapter.setLookFace(theme);
                    if (mDzhHeader != null) {
                        mDzhHeader.changeLookFace(theme);
                    }
                    break;
                case WHITE:
                    mRootView.setBackgroundColor(getResources().getColor(R.color.theme_white_main_screen_bg));
                    mLlLoading.setBackgroundColor(getResources().getColor(R.color.theme_white_main_screen_bg));
                    mTvLoading.setTextColor(getResources().getColor(R.color.theme_white_stock_name));
                    mAdapter.setLookFace(theme);
                    if (mDzhHeader != null) {
                        mDzhHeader.changeLookFace(theme);
                    }
                    break;
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registerReceiver call in init.
        unregisterReceiver(mSelfStockReceiver);
    }

    /**
     * Callbacks for StockUploader.uploadFiles. The implementation in init only posts to mHandler,
     * so either method may be called from a non-UI thread.
     */
    public interface ScanListener {
        void onSuccess(List<StockInfo> scanDataList);

        void onError(int errorCode, String message);
    }

}

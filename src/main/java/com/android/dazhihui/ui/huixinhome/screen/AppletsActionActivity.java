/*
 * Shows a grid of applet menu entries for one IM conversation and returns the tapped entry to the
 * caller as a SmallAppAttachment. In init, the account and sessionType extras pick the
 * conversation, then initData binds the grid. Before binding, formatData pads and reorders
 * userChannelList into rows, and upDateStockList gives stock entries a SelfStock. Each onResume
 * sends a 2955 request for those stock codes. handleResponse decodes the reply into the matching
 * entries and refreshes the adapter, so that list and its SelfStock objects are the state both
 * halves share.
 */
package com.android.dazhihui.ui.huixinhome.screen;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.android.dazhihui.R;
import com.android.dazhihui.network.NetworkManager;
import com.android.dazhihui.network.packet.Request2;
import com.android.dazhihui.network.packet.Response2;
import com.android.dazhihui.network.packet.ProtocolPacket;
import com.android.dazhihui.network.packet.ResponsePacket;
import com.android.dazhihui.network.packet.PacketReader;
import com.android.dazhihui.network.packet.PacketWriter;
import com.android.dazhihui.ui.huixinhome.adapter.AppletsSelectAdapter;
import com.android.dazhihui.ui.huixinhome.model.HuiXinAppletVo;
import com.android.dazhihui.ui.model.stock.SelfStock;
import com.android.dazhihui.ui.screen.BaseActivity;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.tencent.im.attachment.SmallAppAttachment;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class AppletsActionActivity extends BaseActivity implements View.OnClickListener {

    /**
     * 会话通道号的类型（1/2，1:群聊，2:单聊，默认1）
     */
    private int sessionType;

    /**
     * Peer id for the conversation; it is read from the "account" extra, which start itself never
     * sets.
     */
    private String account;

    /**
     * Backing list for the grid, shared with the adapter; after formatData it can hold null
     * padding entries, so every loop over it checks for null.
     */
    ArrayList<HuiXinAppletVo.MenuItem> userChannelList = new ArrayList<HuiXinAppletVo.MenuItem>();

    private TIMConversation conversation;

    private View close;

    private GridView gridview;

    private final static int columns = 4;// 每行4列

    /**
     * Number of null cells formatData inserted to fill the last row.
     */
    private int substitutes = 0;// 替代的item个数

    //自选列表
    private ProtocolPacket m2955Req;

    private AppletsSelectAdapter adapter;

    /**
     * Opens the picker for a result; a tapped applet comes back as RESULT_OK with an "attachment"
     * extra.
     */
    public static void start(Activity activity, int requestCode) {
        Intent intent = new Intent(activity, AppletsActionActivity.class);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        setContentView(R.layout.applets_action_activity);
        Intent intent = getIntent();
        account = intent.getStringExtra("account");
        sessionType = intent.getIntExtra("sessionType", 1);
        // Any sessionType other than 2 opens a group conversation, so a missing extra (default 1)
        // means group chat.
        conversation = TIMManager.getInstance().getConversation(sessionType == 2 ? TIMConversationType.C2C : TIMConversationType.Group, account);
        initData();
    }

    private void initData() {
        close = findViewById(R.id.close);
        close.setOnClickListener(this);

        gridview = (GridView) findViewById(R.id.gridview);
        // Runs before the adapter is built, because the adapter is given the already padded and
        // reordered list.
        formatData();
        // Must follow formatData so its null checks skip the inserted padding cells.
        upDateStockList();
        adapter = new AppletsSelectAdapter(this, userChannelList, columns);
        gridview.setAdapter(adapter);
        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                SensorsDataAutoTrackHelper.trackListView(parent, view, position);
                HuiXinAppletVo.MenuItem menuItem = userChannelList.get(position);
                Intent intent = new Intent();
                // A padding cell is null and sets no result, so finish returns the default
                // cancelled result.
                if (menuItem != null) {
                    // An entry with a stock code is sent as type 1 with the stock; any other entry
                    // is sent as type 0 with its icon URL.
                    if (!TextUtils.isEmpty(menuItem.stock)) {
                        // 消息附件设置
                        SmallAppAttachment attachment = new SmallAppAttachment();
                        attachment.setStock(menuItem.stock);
                        attachment.setTitle(menuItem.name);
                        attachment.setUrl(menuItem.call_url);
                        attachment.setType(1);
                        intent.putExtra("attachment", attachment);
                        setResult(RESULT_OK, intent);
                    } else {
                        SmallAppAttachment attachment = new SmallAppAttachment();
                        attachment.setUrl(menuItem.call_url);
                        attachment.setTitle(menuItem.name);
                        attachment.setType(0);
                        attachment.setImageUrl(menuItem.icon);
                        intent.putExtra("attachment", attachment);
                        setResult(RESULT_OK, intent);
                    }
                }
                finish();
            }
        });
    }

    @Override
    public boolean immersionBarEnabled() {
        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-requested on every resume, so quotes refresh each time the screen comes back.
        request2955Protocol();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Collects the code of every entry that has a SelfStock; with none, no request is sent.
     */
    private void request2955Protocol() {
        //请求自选数据
        Vector<String> stocksData = new Vector<String>();
        for (HuiXinAppletVo.MenuItem menuItem : userChannelList) {
            if (menuItem != null && menuItem.mySelfStock != null && !TextUtils.isEmpty(menuItem.mySelfStock.code)) {
                stocksData.add(menuItem.mySelfStock.code);
            }
        }
        int size = stocksData.size();
        if (size > 0) {
            PacketWriter writer = new PacketWriter(2955);
            // The two shorts, 107 and 0, precede the code list and must match what handleResponse
            // reads back.
            writer.writeShort(107);
            writer.writeShort(0);
            writer.addStringVector(stocksData);
            writer.setTag("2955-107-自选-慧信发送小程序 total=" + size);

            m2955Req = new ProtocolPacket();
            m2955Req.setLabel("2955-107-自选-慧信发送小程序");
            m2955Req.setScreenState(ProtocolPacket.ScreenState.BEFRORE_LOGIN);
            // The listener is registered before sending, so the reply reaches handleResponse.
            registRequestListener(m2955Req);

            m2955Req.replaceMessage(writer);
            NetworkManager.getInstance().sendRequest(m2955Req);
        }

    }

    @Override
    public void handleResponse(Request2 response2, Response2 response) {

        if (response == null) {
            return;
        }
        if (response instanceof ResponsePacket) {
            ResponsePacket.ResponseData data = ((ResponsePacket) response).getResponseData();
            if (data != null) {
                try {
                    byte[] body = data.data;
                    if (body == null) {
                        return;
                    }
                    PacketReader reader = new PacketReader(body);

                    // Layout read here: setcode, mmhq, one ignored short, then a record count,
                    // then that many SelfStock records.
                    if (data.protocolId == 2955 && body != null) {
                        int setcode = reader.readShort();
                        int mmhq = reader.readShort();
                        reader.readShort();
                        int num = reader.readShort();
                        // One SelfStock is reused for every record, so each record is passed to
                        // updateSelfStock before the next decode overwrites it.
                        SelfStock mySelfStock = new SelfStock();
                        for (int i = 0; i < num; i++) {
                            if (mySelfStock.decode(reader, setcode, mmhq)) {
                                updateSelfStock(mySelfStock);
                            }
                        }
                        // Refreshes once after all records, even when none decoded.
                        adapter.notifyDataSetChanged();
                    }
                    reader.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Linear search by code; only the first entry whose code matches is updated, so duplicate
     * codes later in the list stay unchanged.
     */
    public void updateSelfStock(SelfStock selfStock) {
        if (selfStock != null) {
            for (int i = 0; i < userChannelList.size(); i++) {
                if (null == userChannelList.get(i)) {
                    continue;
                }
                SelfStock localStock = userChannelList.get(i).mySelfStock;
                if (localStock != null && localStock.getCode().equals(selfStock.getCode())) {
                    localStock.update(selfStock);
                    break;
                }
            }
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
        int id = v.getId();
        if (id == R.id.close) {
            finish();
        }
    }

    /**
     * Lists of four or fewer items are left as they are. Otherwise nulls pad the last row, and
     * rows are reversed so the partial row comes first. Example with 6 items a..f: substitutes is
     * (4 - 6 % 4) % 4 = 2, so two nulls go in at index 4, giving a,b,c,d,null,null,e,f. That forms
     * rows [a,b,c,d] and [null,null,e,f], which are rebuilt as null,null,e,f,a,b,c,d.
     */
    private void formatData() {
        int dataSize = userChannelList.size();
        if (dataSize <= columns) {
            return;
        }
        // The outer % columns makes a full last row need no padding: with 8 items it gives (4 - 0)
        // % 4 = 0.
        substitutes = (columns - (dataSize % columns)) % columns;// 要替代的item的个数
        int emptyItemIndex = userChannelList.size() / columns;

        for (int i = 0; i < substitutes; i++) {
            userChannelList.add(emptyItemIndex * columns, null);
        }

        // The size is now a multiple of columns, so every row built below is full.
        int n = userChannelList.size() / columns;
        ArrayList<ArrayList<HuiXinAppletVo.MenuItem>> tmpList = new ArrayList<ArrayList<HuiXinAppletVo.MenuItem>>();

        for (int i = 0; i < n; i++) {
            ArrayList<HuiXinAppletVo.MenuItem> list = new ArrayList<HuiXinAppletVo.MenuItem>();
            for (int j = 0; j < columns; j++) {
                list.add(userChannelList.get(i * columns + j));
            }
            tmpList.add(i, list);
        }
        userChannelList.clear();

        for (List<HuiXinAppletVo.MenuItem> list : tmpList) {
            // Inserting each row at index 0 puts later rows in front, which reverses the row
            // order.
            userChannelList.addAll(0, list);
        }
    }

    /**
     * Creates a SelfStock only where an entry has a stock string and none yet; request2955Protocol
     * reads the code from these objects.
     */
    public void upDateStockList() {
        for (int i = 0; i < userChannelList.size(); i++) {
            if (userChannelList.get(i) != null && !TextUtils.isEmpty(userChannelList.get(i).stock) && userChannelList.get(i).mySelfStock == null) {
                SelfStock selfStock = new SelfStock(userChannelList.get(i).stock);
                userChannelList.get(i).mySelfStock = selfStock;
            }
        }
    }
}

/*
 * Shows and edits a text memo for one stock, kept both in a local key-value store and on a server.
 * On start, the stock passed in the intent supplies the code that keys everything. A memo whose
 * stock is missing from the self stock list is deleted; the local copy is then loaded and shown
 * either read-only or as an empty editor, and a pull request is sent. Saving reads the fields back
 * from the views into NoteInfo, stores them through NoteStorage (adding the stock to the self
 * stock list if needed) and pushes them as JSON. A successful pull reply replaces both the view
 * and the local copy.
 */
package com.android.dazhihui.ui.screen.stock;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.dazhihui.R;
import com.android.dazhihui.UserManager;
import com.android.dazhihui.network.NetworkManager;
import com.android.dazhihui.network.packet.PacketReader;
import com.android.dazhihui.network.packet.PacketWriter;
import com.android.dazhihui.network.packet.ProtocolPacket;
import com.android.dazhihui.network.packet.Request2;
import com.android.dazhihui.network.packet.Response2;
import com.android.dazhihui.network.packet.ResponseListener2;
import com.android.dazhihui.network.packet.ResponsePacket;
import com.android.dazhihui.storage.database.MarketDataBase;
import com.android.dazhihui.ui.controller.ConfigController;
import com.android.dazhihui.ui.model.stock.SelfStock;
import com.android.dazhihui.ui.model.stock.StockVo;
import com.android.dazhihui.ui.screen.BaseActivity;
import com.android.dazhihui.ui.screen.ColorScheme;
import com.android.dazhihui.ui.widget.BaseDialog;
import com.android.dazhihui.ui.widget.WriteableImageView;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Vector;

/**
 * Handles clicks on the back arrow and the save/edit button, and listens for replies to its own
 * requests. mResetRequest holds the last request sent, and the request tag carries the push or
 * pull action so each reply can be told apart.
 */
public class StockNotandumActivity extends BaseActivity implements View.OnClickListener, ResponseListener2 {

    /**
     * Action value written as a byte into sub-request 102 and also set as the request tag;
     * handleResponse reads note data only from replies tagged PULL.
     */
    public static final int DATA_STORAGE_ACTION_PUSH = 0;
    public static final int DATA_STORAGE_ACTION_PULL = 1;

    private EditText et_value;//编辑框
    private TextView size;//长度限制
    private TextView create_date;//创建日期
    private Button save_or_edit;//保存/编辑按钮

    private TextView name;//标题
    private TextView pice_value;//价格
    private TextView zdf_value;//涨跌幅
    private TextView create_time;
    private NoteInfo mNoteInfo;
    private WriteableImageView mFinishActicity;
    private TextView activity_title;
    private RelativeLayout header;
    private ProtocolPacket mResetRequest = null;
    private StockVo mDataModel = null;
    private String stockCode = null;
    private String stockName = null;

    /**
     * True while a stored memo is shown read-only; a click on save_or_edit then enters edit mode
     * and clears it, while a click when false saves.
     */
    private boolean isExist = false;

    @Override
    protected void init(Bundle savedInstanceState) {
        setContentView(R.layout.stock_notandum_activity);
        header = (RelativeLayout) findViewById(R.id.header);
        activity_title = (TextView) findViewById(R.id.activity_title);
        mFinishActicity = (WriteableImageView) findViewById(R.id.head_menu_left);
        mFinishActicity.setOnClickListener(this);
        create_date = (TextView) findViewById(R.id.create_date);
        create_time = (TextView) findViewById(R.id.create_time);
        name = (TextView) findViewById(R.id.name);
        pice_value = (TextView) findViewById(R.id.pice_value);
        zdf_value = (TextView) findViewById(R.id.zdf_value);
        et_value = (EditText) findViewById(R.id.et_value);
        size = (TextView) findViewById(R.id.size);
        save_or_edit = (Button) findViewById(R.id.save_or_edit);
        save_or_edit.setOnClickListener(this);
        et_value.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Shows how many of 140 characters remain; for example, 30 typed characters give
                // 110.
                size.setText(Html.fromHtml("还可以输入<font color='#3f3f3f'>" + (140 - s.length()) + "</font>字"));
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // Runs only after every view is bound, because initData may call updateView.
        initData();
    }

    public void initData() {
        // 获取页面切换传递过来的数据
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // The caller passes the stock under the key "stockVo"; without it stockCode stays
            // null.
            mDataModel = bundle.getParcelable("stockVo");
            if (mDataModel != null) {
                stockCode = mDataModel.getCode();
                stockName = mDataModel.getName();
            }
        }

        // Without a code there is no storage key and mNoteInfo stays null, so the page stops here;
        // the save button then does nothing, because there is no mNoteInfo to save.
        if (stockCode == null) {
            Toast.makeText(this, "股票代码未拿到，请重新打开此页面", Toast.LENGTH_SHORT).show();
            return;
        }
        // A memo is kept only while its stock is in the self stock list; otherwise the local
        // record is dropped first, so getNoteInfo returns a blank NoteInfo.
        if (!ConfigController.getInstance().getSelfStockManager().exitSelfStock(stockCode)){
            removeNoteInfo(stockCode);
        }
        // stockCode is set here, so getNoteInfo leaves mNoteInfo non-null.
        getNoteInfo(); // 获取本地存储的备忘录

        // A memo counts as existing only when content is non-null, which loadNoteInfo provides for
        // any record of six or more fields.
        if (mNoteInfo != null && mNoteInfo.content != null) {
            isExist = true;
        } else {
            isExist = false;
        }
        updateView(isExist);

        // The pull is sent only for a logged-in user, and its reply may later replace what was
        // just shown.
        dataStoragePullOrPush(DATA_STORAGE_ACTION_PULL);

    }

    /**
     * Switches between a read-only display of mNoteInfo and an empty editor stamped with the
     * current time. In display mode, the saved price and change are overwritten with live values
     * from mDataModel when it is present. changeRate must be non-null here, because contains is
     * called on it.
     */
    private void updateView(boolean isDataExist) {
        if (isDataExist) {//有数据直接显示
            create_date.setText(mNoteInfo.createDate);
            name.setText(mNoteInfo.stockName);
            pice_value.setText(mNoteInfo.price);
            zdf_value.setText(mNoteInfo.changeRate);
            // A change text containing a minus sign turns price and change to the fixed colour;
            // otherwise their colours are left as they were.
            if (mNoteInfo.changeRate.contains("-")) {
                pice_value.setTextColor(0xff4faa2d);
                zdf_value.setTextColor(0xff4faa2d);
            }
            et_value.setText(mNoteInfo.content);
            save_or_edit.setText("编辑");
            save_or_edit.setBackgroundResource(R.drawable.stock_nota_button_bg_edit);
            //设置文本输入框不可以编辑
            et_value.setFocusable(false);
            showSoftInput(false, et_value);
            size.setVisibility(View.GONE);
            if(mDataModel != null) {//下个股页面数据更新
                pice_value.setText(mDataModel.getCurrentValue());
                zdf_value.setText(mDataModel.getZf());
                if (mDataModel.getZf() != null && mDataModel.getZf().contains("-")){
                    pice_value.setTextColor(0xff4faa2d);
                    zdf_value.setTextColor(0xff4faa2d);
                }
            }
        } else {
            // 设置创建年月日时分秒
            String date = "";
            try {
                Date currentTime = new Date(System.currentTimeMillis());
                SimpleDateFormat formatter = new SimpleDateFormat(
                        "yyyy年MM月dd HH:mm:ss", Locale.getDefault());
                date = formatter.format(currentTime);
            } catch (Exception e) {
                e.printStackTrace();
            }
            create_date.setText(date);
            if (mDataModel != null) {
                name.setText(mDataModel.getName());
                pice_value.setText(mDataModel.getCurrentValue());
                zdf_value.setText(mDataModel.getZf());
                if (mDataModel.getZf() != null && mDataModel.getZf().contains("-")){
                    pice_value.setTextColor(0xff4faa2d);
                    zdf_value.setTextColor(0xff4faa2d);
                }
            }

            save_or_edit.setText("保存");
            save_or_edit.setBackgroundResource(R.drawable.stock_nota_button_bg_save);
            // Resets the remaining count to the full 140, since the editor starts empty.
            size.setText(Html.fromHtml("还可以输入<font color='#3f3f3f'>140</font>字"));
            et_value.setFocusable(true);
            et_value.setFocusableInTouchMode(true);
            et_value.requestFocus();
            et_value.findFocus();
            showSoftInput(true, et_value);
            size.setVisibility(View.VISIBLE);
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        // Reports the click to the analytics helper before handling it.
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
        switch (view.getId()) {
            case R.id.head_menu_left:
                // 点击返回键处理
                showSoftInput(false, et_value);
                backPressed();
                break;
            case R.id.save_or_edit:
                // 编辑变保存
                if (isExist) {
                    save_or_edit.setText("保存");
                    save_or_edit.setBackgroundResource(R.drawable.stock_nota_button_bg_save);
                    size.setVisibility(View.VISIBLE);
                    et_value.setFocusable(true);
                    et_value.setFocusableInTouchMode(true);
                    et_value.requestFocus();
                    et_value.findFocus();
                    et_value.setSelection(et_value.getText().length());//设置光标放在文本最后
                    isExist = false;
                    showSoftInput(true, et_value);
                } else if (mNoteInfo != null) {
                    // 获取界面数据并保存
                    mNoteInfo.createDate = create_date.getText().toString();
                    mNoteInfo.stockName = name.getText().toString();
                    mNoteInfo.price = pice_value.getText().toString();
                    mNoteInfo.changeRate = zdf_value.getText().toString();
                    // Content is trimmed, so an all-blank memo becomes empty and setNoteInfo
                    // deletes the local record instead of saving it.
                    mNoteInfo.content = et_value.getText().toString().trim();
                    size.setVisibility(View.GONE);
                    // Stores locally before pushing; the push serialises mNoteInfo, so its fields
                    // must already be filled.
                    setNoteInfo(mNoteInfo); // 保存备忘录
                    dataStoragePullOrPush(DATA_STORAGE_ACTION_PUSH);
                    et_value.setFocusable(false);
                    isExist = true;
                    save_or_edit.setText("编辑");
                    save_or_edit.setBackgroundResource(R.drawable.stock_nota_button_bg_edit);
                    showSoftInput(false, et_value);
                }
                break;
            default:
                break;
        }
    }

    private void dataStoragePullOrPush(int type) {
        // Requests go out only for a logged-in user with a stock code; otherwise the page works
        // from local storage alone.
        if (UserManager.getInstance().isLogin() && !TextUtils.isEmpty(stockCode)) {
            // Outer packet 3013 wraps sub-packet 102. The sub-packet carries the user name, an
            // empty string, the action byte and the stock code, plus a JSON note list on push.
            PacketWriter aWriter = new PacketWriter(3013);
            aWriter.writeByte(3);
            aWriter.setTag("PROTOCOL_3013_102");
            PacketWriter reqWriter = new PacketWriter(102);
            reqWriter.addString(UserManager.getInstance().getUserName());
            reqWriter.addString("");
            reqWriter.writeByte(type); //0推送,1拉取
            reqWriter.addString(stockCode);
            // 推送时附带备忘录内容
            if (type == DATA_STORAGE_ACTION_PUSH) {
                // 转换
                NoteList list = new NoteList();
                // An empty memo is pushed as an empty list, serialised as {"a":[]}, instead of a
                // note with blank content.
                if (!TextUtils.isEmpty(mNoteInfo.content)) {
                    list.notes.add(mNoteInfo);
                }
                Gson gson = new GsonBuilder().enableComplexMapKeySerialization().create();
                String result = gson.toJson(list, new TypeToken<NoteList>() {
                }.getType());
                reqWriter.addString(result);
            }
            aWriter.addPacket(reqWriter);
            mResetRequest = new ProtocolPacket(aWriter);
            mResetRequest.setScreenState(ProtocolPacket.ScreenState.PROTOCOL_SPECIAL);
            mResetRequest.setListener(this);
            // The action tag lets handleResponse know whether the reply carries note data.
            mResetRequest.setTag(type);
            NetworkManager.getInstance().sendRequest(mResetRequest);
        }
    }

    @Override
    public void handleResponse(Request2 request, Response2 response) {
        ResponsePacket.ResponseData r = ((ResponsePacket) response).getResponseData();
        // Reads the reply header: a version byte that must be 2, the sub-protocol id, two skipped
        // shorts, then a status byte. Only a status of 0 goes on, and any other reply is ignored.
        if (r != null && r.protocolId == 3013) {
            try {
                PacketReader reader = new PacketReader(r.data);
                int version = reader.readByte();
                if (version == 2) {//获取包id
                    int subID = reader.readShort();//子协议号
                    reader.readShort();
                    reader.readShort();
                    if (subID == 102) {
                        if (reader.readByte() == 0) {
                            // Replies to a push are not read further; only replies to a pull are
                            // parsed.
                            int tag = (Integer) request.getTag();
                            if (tag == DATA_STORAGE_ACTION_PULL) {
                                String result = reader.readString();
                                // An empty reply string leaves the local memo and the view
                                // untouched.
                                if (!TextUtils.isEmpty(result)) {
                                    Gson gson = new Gson();
                                    // The server list uses the same short keys as NoteInfo, and
                                    // only its first note is used.
                                    NoteList notes = gson.fromJson(result, NoteList.class);
                                    if (notes != null && notes.notes != null && notes.notes.size() > 0){
                                        mNoteInfo = notes.notes.get(0);
                                        isExist = true;
                                        updateView(true);
                                    } else {
                                        // An empty list clears the memo; setNoteInfo below then
                                        // removes the local record because content is empty.
                                        updateView(false);
                                        isExist = false;
                                        mNoteInfo.content = "";
                                    }
                                    setNoteInfo(mNoteInfo);
                                }
                            }
                        }
                    }
                }
                reader.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    // 获取本地存储的备忘录
    public void getNoteInfo() {
        if (TextUtils.isEmpty(stockCode)) {
            return;
        }
        mNoteInfo = NoteStorage.loadNoteInfo(stockCode);
        if (mNoteInfo == null) {
            mNoteInfo = new NoteInfo();
        }
    }

    // 设置备忘录数据（Edit情况下数据内容调整了，也要保存一下）
    public void setNoteInfo(NoteInfo info) {
        if (TextUtils.isEmpty(stockCode)) {
            return;
        }
        if (TextUtils.isEmpty(info.content)) {
            removeNoteInfo(stockCode);
            return;
        }

        if (!ConfigController.getInstance().getSelfStockManager().exitSelfStock(stockCode)) {
            //自选中是否含有此股，没有则添加
            ConfigController.getInstance().getSelfStockManager().addSelfStock(stockCode, stockName, this);
        }
        NoteStorage.saveNoteInfo(stockCode, info); // 存本地
    }

    // 删除备忘录数据
    public static void removeNoteInfo(String stockCode) {
        if (TextUtils.isEmpty(stockCode)) {
            return;
        }
        NoteStorage.removeNoteInfo2(stockCode);
    }

    /**
     * Clears the memo of each stock given; a null vector does nothing.
     */
    public static void removeNoteInfoBystockCodes(Vector<SelfStock> stockCodes) {
        if (stockCodes != null) {
            for (SelfStock stockCode : stockCodes) {
                removeNoteInfo(stockCode.getCode());
            }
        }
    }

    /**
     * 控制软件盘的弹出和隐藏
     *
     * @param show
     * @param view
     */
    public void showSoftInput(Boolean show, View view) {
        // Showing first focuses the view and then forces the keyboard up; hiding uses the view's
        // window token.
        InputMethodManager mInputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        //得到InputMethodManager的实例
        if (show) {
            view.requestFocus();
            mInputMethodManager.showSoftInput(view, InputMethodManager.SHOW_FORCED);
        } else {
            mInputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    // -------------------------------------------------------------------------
    // 改变界面的颜色
    @Override
    protected void changeLookFace(ColorScheme mColorScheme) {
        super.changeLookFace(mColorScheme);
        if (mColorScheme == null) {
            return;
        }
        switch (mColorScheme) {
            case WHITE:
                header.setBackgroundColor(getResources().getColor(R.color.theme_white_head_bg_color));
                activity_title.setTextColor(getResources().getColor(R.color.black));
                mFinishActicity.setImageDrawable(getResources().getDrawable(R.drawable.back_arrow));
                break;
            case BLACK:
                header.setBackgroundColor(getResources().getColor(R.color.menutem_bg_color));
                activity_title.setTextColor(getResources().getColor(R.color.white));
                mFinishActicity.setImageDrawable(getResources().getDrawable(R.drawable.back_arrow_black));
                break;
        }
    }

    @Override
    public void onBackPressed() {
        backPressed();
    }

    /**
     * The button label doubles as the editing flag. finish runs only from the positive button; the
     * negative listener does nothing, so the dialog simply closes and the page stays open.
     */
    void backPressed() {
        /*
          1、点击返回的时候 若是编辑 提示 “您还未保存，确定退出？”
          2、编辑的时候，点击保存，不会提示
          3、未编辑，不会提示
         */
        if (save_or_edit.getText().equals("保存")) {
            BaseDialog.newBuilder().setTitle("编辑备注").setContent("你还未保存，确定退出？").setPositiveButton("退出", new BaseDialog.ActionListener() {
                @Override
                public void onListener() {
                    finish();
                }
            }).setNegativeButton("取消", new BaseDialog.ActionListener() {
                @Override
                public void onListener() {

                }
            }).create().show(this);
        } else {
            finish();
        }
    }

    /**
     * Keeps each memo as a string array under "mNoteInfoKey_" plus the stock code in
     * MarketDataBase; each method gets the instance and closes it when done.
     */
    public static class NoteStorage {

        // 保存备忘录数据
        public static void saveNoteInfo(String keyCode, NoteInfo info) {
            // Slot 1 is written empty and skipped on load. The order must match the indexes 0, 2,
            // 3, 4 and 5 that loadNoteInfo reads.
            String[] stockInfo = new String[]{
                    info.createDate,//创建日期
                    "",
                    info.stockName,//股票名称
                    info.price,//股票价格
                    info.changeRate,//涨跌幅
                    info.content//评论内容
            };
            MarketDataBase cache = MarketDataBase.getInstance();
            cache.putStringArray("mNoteInfoKey_" + keyCode, stockInfo);
            cache.close();
        }

        // 读取存储的备忘录数据
        public static NoteInfo loadNoteInfo(String keyCode) {
            MarketDataBase cache = MarketDataBase.getInstance();
            String[] stockInfo = cache.getStringArray("mNoteInfoKey_" + keyCode);
            cache.close();
            // Arrays shorter than six elements count as no memo.
            if (stockInfo != null && stockInfo.length >= 6) {
                NoteInfo temp = new NoteInfo();
                temp.createDate = stockInfo[0];
                temp.stockName = stockInfo[2];
                temp.price = stockInfo[3];
                temp.changeRate = stockInfo[4];
                temp.content = stockInfo[5];
                return temp;
            }
            return null;
        }

        // 删除存储的备忘录数据
        public static void removeNoteInfo2(String keyCode) {
            MarketDataBase cache = MarketDataBase.getInstance();
            cache.remove("mNoteInfoKey_" + keyCode);
            cache.close();
            return;
        }
    }

    // 备忘录数据（JSON键名与服务器约定一致）
    static class NoteInfo {
        @SerializedName("a")
        String createDate;// 创建年月日时分秒
        @SerializedName("b")
        String stockName;
        @SerializedName("c")
        String price;
        @SerializedName("d")
        String changeRate;
        @SerializedName("e")
        String content;// 备忘内容
    }

    /**
     * Wraps the notes under key "a", the same shape that a push sends and a pull parses.
     */
    static class NoteList {
        @SerializedName("a")
        public List<NoteInfo> notes = new ArrayList<>();
    }
}

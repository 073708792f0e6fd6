/*
 * Shows a received-red-packet list whose unit depends on the "type" extra: 0 for yuan, 1 for
 * points. onCreate reads the type in initData before initViews branches on it. initViews sets the
 * header texts, a fixed total and count line, and a list of built entries that RPListAdapter
 * shows. The init hook is left empty because onCreate already sets the layout.
 */
package com.tencent.im.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.screen.BaseActivity;
import com.android.dazhihui.ui.screen.ColorScheme;
import com.tencent.im.adapter.RPListAdapter;
import com.tencent.im.model.RPData;
import com.tencent.im.view.HuiXinHeader;

import java.util.ArrayList;
import java.util.List;

public class GroupRPListActivity extends BaseActivity implements HuiXinHeader.TitleCreator {
    /**
     * 0 元
     * 1 积分
     */
    private int type;

    private HuiXinHeader mHuiXinHeader;
    private ImageView head_iv;
    private TextView name_tv;
    private TextView sum_tv, tip_tv2, tip_tv4;
    private TextView received_tip_tv;
    private ListView listview;
    /**
     * 总金额
     */
    private String moneyNum;

    private RPListAdapter adapter;
    private List<RPData> dataList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.group_rp_list_activity);
        initData();
        findViews();
        initViews();
    }

    private void initData() {
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            type = extras.getInt("type");
        }

        if (type == 0 && dataList != null) {
            int size = dataList.size();
        }
    }

    private void findViews() {
        mHuiXinHeader = (HuiXinHeader) findViewById(R.id.dzh_header);
        // The header takes its title, style and back handling from createTitleObj.
        mHuiXinHeader.create(this, this);

        head_iv = (ImageView) findViewById(R.id.head_iv);
        name_tv = (TextView) findViewById(R.id.name_tv);
        sum_tv = (TextView) findViewById(R.id.sum_tv);
        tip_tv4 = (TextView) findViewById(R.id.tip_tv4);
        tip_tv2 = (TextView) findViewById(R.id.tip_tv2);
        received_tip_tv = (TextView) findViewById(R.id.received_tip_tv);
        listview = (ListView) findViewById(R.id.listview);
    }

    private void initViews() {
        // A type other than 0 or 1 leaves both tip texts unchanged.
        if (type == 0) {
            tip_tv4.setText("元");
            tip_tv2.setText("钱已存至绑定的支付宝账号");
        } else if (type == 1) {
            tip_tv4.setText("积分");
            tip_tv2.setText("积分已存入余额");
        }
        // The fixed total also becomes the amount of the entry marked lucky.
        moneyNum = "130.50";
        sum_tv.setText(moneyNum);
        received_tip_tv.setText("已领取23/30个");
        // One plain entry, one lucky entry named "我" and 21 numbered entries give 23 rows,
        // matching the "23/30" line above.
        dataList = new ArrayList<>();
        RPData rpData = new RPData();
        rpData.setHeadUrl("");
        rpData.setDate("07-11 17:00:13");
        // As with the tips, a type other than 0 or 1 leaves the amount unset.
        if (type == 0) {
            rpData.setMoneyNum("0.60元");
        } else if (type == 1) {
            rpData.setMoneyNum("0.60积分");
        }
        rpData.setName("张三");
        rpData.setLucky(false);
        dataList.add(rpData);


        RPData rpData1 = new RPData();
        rpData1.setHeadUrl("");
        rpData1.setDate("07-11 17:35:13");
        if (type == 0) {
            rpData1.setMoneyNum(moneyNum + "元");
        } else if (type == 1) {
            rpData1.setMoneyNum(moneyNum + "积分");
        }
        rpData1.setName("我");
        rpData1.setLucky(true);
        dataList.add(rpData1);

        for (int i = 0; i < 21; i++) {
            RPData rpData2 = new RPData();
            rpData2.setHeadUrl("");
            rpData2.setDate("07-11 17:41:13");
            if (type == 0) {
                rpData2.setMoneyNum("0.60元");
            } else if (type == 1) {
                rpData2.setMoneyNum("0.60积分");
            }
            rpData2.setName("张三" + i);
            rpData2.setLucky(false);
            dataList.add(rpData2);
        }


        // The value 3 is passed to the adapter as is.
        adapter = new RPListAdapter(this, 3, dataList);
        listview.setAdapter(adapter);


    }


    @Override
    protected void init(Bundle savedInstanceState) {

    }

    @Override
    public void getTitle(HuiXinHeader header) {

    }

    @Override
    public void createTitleObj(Context context, HuiXinHeader.TitleObjects obj) {
        // The style value is passed through as is; only tag 0 (back) is handled, and it closes the
        // screen.
        obj.style = 40;
        obj.mTitle = "慧信红包";
        obj.mListener = new HuiXinHeader.OnChildClickedListener() {
            @Override
            public boolean OnChildClick(View view) {
                switch (((Integer) view.getTag()).intValue()) {
                    case 0:
                        finish();
                        break;
                }
                return true;
            }
        };
    }
    @Override
    protected void changeLookFace(ColorScheme scheme) {
        super.changeLookFace(scheme);
        mHuiXinHeader.changeLookFace(scheme);
    }
}

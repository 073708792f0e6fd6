/*
 * Shows a system-message screen from the ugsv_layout_message layout, whose list has no adapter, so
 * only an empty-state text appears; the back button closes the activity.
 */
package com.tencent.qcloud.xiaoshipin.common.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.screen.BaseActivity;

/**
 * 系统消息：短视频服务没有系统消息的接口，列表为空
 */
public class TCSysMsgActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void init(Bundle savedInstanceState) {
        setContentView(R.layout.ugsv_layout_message);
        ((TextView) findViewById(R.id.title)).setText("系统消息");
        ListView list = (ListView) findViewById(R.id.lv_list);
        // The empty text is added to the list's parent because setEmptyView only switches
        // visibility between views that are already in the layout; with no adapter set,
        // AdapterView treats the list as empty and shows this view.
        TextView empty = new TextView(this);
        empty.setText("暂无系统消息");
        ((android.view.ViewGroup) list.getParent()).addView(empty);
        list.setEmptyView(empty);
        findViewById(R.id.back).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.back) {
            finish();
        }
    }
}

/*
 * Shows a comment list under the title "评论", with a back button. Its setup sits in onCreate after
 * super.onCreate, while init is left empty. initBean must fill commentBeans before the adapter is
 * built on that list.
 */
package com.tencent.qcloud.xiaoshipin.common.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.screen.BaseActivity;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.tencent.qcloud.xiaoshipin.common.adapter.TCCommentAdapter;
import com.tencent.qcloud.xiaoshipin.common.bean.TCCommentBean;

import java.util.ArrayList;
import java.util.List;

public class TCCommentActivity extends BaseActivity implements View.OnClickListener {

    ListView commentList;
    List<TCCommentBean> commentBeans;
    ImageView back;
    TCCommentAdapter commentAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ugsv_layout_message);
        TextView title = findViewById(exocr.R.id.title);
        title.setText("评论");
        back = findViewById(R.id.back);
        commentList = findViewById(R.id.lv_list);
        back.setOnClickListener(this);

        initBean();
        commentAdapter = new TCCommentAdapter(this,commentBeans);
        commentList.setAdapter(commentAdapter);
    }

    @Override
    protected void init(Bundle savedInstanceState) {
    }

    private void initBean(){
        commentBeans = new ArrayList<>();
        // Adds ten beans that all share the same name and time; no other field is set here.
        for (int i = 0;i < 10;i++){
            TCCommentBean commentBean = new TCCommentBean();
            commentBean.setName("叮叮当");
            commentBean.setTime("02-26");
            commentBeans.add(commentBean);
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
        // Only the back button is registered with this listener, so clicks from any other id are
        // ignored.
        if (v.getId() == R.id.back) {
            finish();
        }
    }
}

/*
 * Screen for typing a link. The header's right button reads the input, rejects empty text with a
 * toast, and stores the trimmed text in GroupNoticeManager's shared data. It then returns the same
 * text as the "url" extra with RESULT_OK. The left button finishes with result code 0. init builds
 * the header with this activity as both its title callback and its click listener.
 */
package com.tencent.im.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.screen.BaseActivity;
import com.android.dazhihui.ui.widget.DzhHeader;
import com.android.dazhihui.ui.widget.ToastMaker;
import com.tencent.im.helper.GroupNoticeManager;

public class InputLinkActivity extends BaseActivity implements DzhHeader.OnHeaderButtonClickListener, DzhHeader.HeaderCallback {
    private DzhHeader dzhHeader;
    private EditText etInput;

    @Override
    protected void init(Bundle bundle) {
        setContentView(R.layout.activity_input_link);
        dzhHeader = findViewById(R.id.dzh_header);
        etInput = findViewById(R.id.et_input);
        dzhHeader.create(this, this);
    }

    @Override
    public void createTitleObj(Context context, DzhHeader.TitleConfig titleConfig) {
        titleConfig.title = "跳转链接";
        titleConfig.flags = 16424;
        titleConfig.rightText = "添加";
        titleConfig.listener = this;
    }

    @Override
    public void getTitle(DzhHeader header) {

    }

    @Override
    public boolean OnChildClick(View view) {
        // The header button is identified by the view's Integer tag. Tags other than 0 and 3 do
        // nothing, but the click is still reported as handled.
        int tag = (int) view.getTag();
        switch (tag) {
            case 0:
                // 0 is Activity.RESULT_CANCELED, so the caller sees no link and no data Intent.
                setResult(0);
                finish();
                break;
            case 3:
                add();
                break;
        }
        return true;
    }

    private void add() {
        String str = etInput.getText().toString().trim();
        // Whitespace-only input is trimmed to "" and rejected here, so neither the shared data nor
        // the result is touched.
        if (TextUtils.isEmpty(str)) {
            ToastMaker.showToast(this, "链接为空");
            return;
        }
        // The shared notice data and the returned extra below both get the trimmed text.
        GroupNoticeManager.getInstance().getData().link = str;

        Intent intent = new Intent();
        intent.putExtra("url", str);
        setResult(RESULT_OK, intent);
        finish();
    }

}

package com.android.dazhihui.ui.screen.stock;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

/**
 * A short notice over the screen, chosen by "type" of the intent; a tap closes it.
 */
public class TipActivity extends Activity {

    /** The self stocks are full. */
    public static final int TYPE_SELF_STOCK_FULL = 32;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int type = getIntent().getIntExtra("type", 0);
        TextView text = new TextView(this);
        int pad = (int) (24 * getResources().getDisplayMetrics().density);
        text.setPadding(pad, pad, pad, pad);
        if (type == TYPE_SELF_STOCK_FULL) {
            text.setText("\u81ea\u9009\u80a1\u5df2\u8fbe\u4e0a\u9650\uff0c\u8bf7\u5220\u9664\u90e8\u5206\u81ea\u9009\u80a1\u540e\u518d\u6dfb\u52a0");
        }
        text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        setContentView(text);
    }
}

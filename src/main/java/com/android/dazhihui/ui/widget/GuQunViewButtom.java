/*
 * A bottom-bar entry view that inflates red_msg_layout into itself and caches its badge, dot,
 * container and icon children in init. setRedNum and setRedPointShow toggle the numeric badge and
 * the plain red dot independently. changeLookFace swaps the container background and icon between
 * a white and a dark variant, and init applies the currently configured scheme once so the view
 * starts out matching the app theme.
 */
package com.android.dazhihui.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.dazhihui.AppSettings2;
import com.android.dazhihui.R;
import com.android.dazhihui.ui.screen.ColorScheme;

/**
 * 底部的自定view：股群对应的ui
 */
public class GuQunViewButtom extends RelativeLayout{
    private TextView red_num;
    private View red_point;
    private View content_ll;
    private ImageView img;
    public GuQunViewButtom(Context context) {
        super(context);
        init(context);
    }

    public GuQunViewButtom(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }


    public GuQunViewButtom(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Every constructor ends here, so the four child fields are set before any public method can
     * run.
     */
    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.red_msg_layout, this);
        red_num = (TextView) findViewById(R.id.red_num);
        red_point = findViewById(R.id.red_point);
        content_ll = findViewById(R.id.content_ll);
        img = (ImageView) findViewById(R.id.img);
        //附加默认的颜色值
        changeLookFace(AppSettings2.getScreenInfo().getColorScheme());
    }

    /**
     * Positive counts show the badge and are capped in text: 5 shows "5", 150 shows "99+". Zero or
     * negative hides the badge entirely.
     */
    public void setRedNum(long num){
        if (num>0){
            red_num.setVisibility(VISIBLE);
            if (num>99){
                red_num.setText("99+");
            }else {
                red_num.setText(""+num);
            }
        }else {
            red_num.setVisibility(GONE);
        }
    }

    public void setRedPointShow(boolean show){
        if (show){
            red_point.setVisibility(VISIBLE);
        }else {
            red_point.setVisibility(GONE);
        }
    }

    /**
     * WHITE picks the light drawables, and any other scheme falls back to the dark pair.
     * postInvalidate queues a redraw and may be called off the UI thread.
     */
    public void changeLookFace(ColorScheme colorScheme) {
        if(colorScheme== ColorScheme.WHITE){
            content_ll.setBackgroundResource(R.drawable.guqun_buttom_bg);
            img.setImageResource(R.drawable.guqun_w);
        }else{
            content_ll.setBackgroundResource(R.drawable.guqun_buttom_black_bg);
            img.setImageResource(R.drawable.guqun_b);
        }
        postInvalidate();
    }
}

/*
 * Inflates a tab layout holding an icon and a title, and restyles both from two pieces of state: a
 * position that picks one of the numbered icon sets and a pressed flag that picks the pressed or
 * normal variant. showPressed stores the flag and then replays setPosition with the stored
 * position. Because of this, the two setters can be called in either order, and each call repaints
 * with both current values. mIndex is a public field that getIndex only reads back.
 */
package com.android.dazhihui.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.dazhihui.R;

public class SpecialTopicTab extends RelativeLayout {

    private TextView title;
    private ImageView icon_topic;
    private Context context;
    private boolean pressed;
    private int position;
    public int mIndex;

    /**
     * Delegates through the two-argument constructor to the three-argument one, so init runs once
     * on every construction path.
     */
    public SpecialTopicTab(Context context) {
        this(context, null);
    }

    public SpecialTopicTab(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SpecialTopicTab(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init();
    }

    /**
     * Inflates with this view as the parent, so the icon and title lookups below resolve among the
     * inflated children. setPosition and setTitle need those views to be non-null, so init must
     * run before either is called.
     */
    private void init() {
        LayoutInflater.from(context).inflate(R.layout.item_specail_topic_tab, this);
        icon_topic = (ImageView) findViewById(R.id.icon_topic);
        title = (TextView) findViewById(R.id.title);
    }

    /**
     * Repaints by re-running setPosition with the last stored position. That position is 0, the
     * first icon set, if setPosition was never called.
     */
    public void showPressed(boolean pressed) {
        this.pressed = pressed;
        setPosition(position);
    }

    public void setPosition(int position) {
        this.position = position;
        // Positions 0, 1 and 2 pick the first, second and third icon sets, and any other value,
        // such as 3 or -1, falls back to the first set. When pressed, the title uses the
        // text_color resource; otherwise it uses a fixed hex color.
        switch (position) {
            case 0:
                if (pressed) {
                    title.setTextColor(context.getResources().getColor(R.color.text_color));
                    icon_topic.setImageResource(R.drawable.icon_specail_topic_num1_pressed);
                } else {
                    title.setTextColor(Color.parseColor("#b7b7b7"));
                    icon_topic.setImageResource(R.drawable.icon_specail_topic_num1_normal);
                }
                break;
            case 1:
                if (pressed) {
                    title.setTextColor(context.getResources().getColor(R.color.text_color));
                    icon_topic.setImageResource(R.drawable.icon_specail_topic_num2_pressed);
                } else {
                    title.setTextColor(Color.parseColor("#b7b7b7"));
                    icon_topic.setImageResource(R.drawable.icon_specail_topic_num2_normal);
                }
                break;
            case 2:
                if (pressed) {
                    title.setTextColor(context.getResources().getColor(R.color.text_color));
                    icon_topic.setImageResource(R.drawable.icon_specail_topic_num3_pressed);
                } else {
                    title.setTextColor(Color.parseColor("#b7b7b7"));
                    icon_topic.setImageResource(R.drawable.icon_specail_topic_num3_normal);
                }
                break;
            default:
                if (pressed) {
                    title.setTextColor(context.getResources().getColor(R.color.text_color));
                    icon_topic.setImageResource(R.drawable.icon_specail_topic_num1_pressed);
                } else {
                    title.setTextColor(Color.parseColor("#b7b7b7"));
                    icon_topic.setImageResource(R.drawable.icon_specail_topic_num1_normal);
                }
                break;
        }
    }

    public void setTitle(String title) {
        this.title.setText(title);
    }

    /**
     * Returns the public mIndex field; it stays 0 unless a caller assigns it.
     */
    public int getIndex(){
        return mIndex;
    }
}

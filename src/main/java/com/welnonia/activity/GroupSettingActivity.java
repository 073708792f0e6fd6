/*
 * Builds a group settings screen with two member grids fed by the same list. The first grid (type
 * 0) appends an add cell, plus a delete cell when is_admin is set, after the members; the second
 * grid (type 1) shows members only. init inflates the layout, then finds views, wires clicks and
 * loads data in that order, because setListener and initData use the views that initView looks up.
 * Tapping the delete cell turns on that adapter's isInDeleteMode, which hides the add and delete
 * cells, and the next touch-down on that grid turns it off again. Tapping a member opens a chat
 * from the first grid and an expert page from the second.
 */
package com.welnonia.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.screen.ColorScheme;
import com.welnonia.bean.User;
import com.welnonia.widget.ExpandGridView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

/**
 * Description: 群设置
 */
public class GroupSettingActivity extends BirdBaseActivity implements View.OnClickListener {

    private View mFinishActicity;
    private View mSet;
    private GridAdapter guanzhu_adapter;
    private ExpandGridView guanzhu_gridview;
    private ExpandGridView tuijian_gridview;
    private GridAdapter tuijian_adapter;
    private LinearLayout more_tuijian;
    private RelativeLayout rl_switch_chattotop, rl_switch_block_groupmsg,header;
    /**
     * Every GridAdapter reads this when counting and laying out cells, so it decides whether the
     * first grid has one extra cell or two.
     */
    boolean is_admin = false;

    /**
     * Both adapters hold this same list reference, so a change to it followed by
     * notifyDataSetChanged shows up in both grids.
     */
    List<User> members = new ArrayList<>();
    String longClickUsername = null;

    @Override
    protected void init(Bundle savedInstanceState) {
        setContentView(R.layout.bird_groupsetting_activity);
        initView();
        setListener();
        initData();
    }

    protected void initView() {
        header=(RelativeLayout)findViewById(com.ralviro.sdk.R.id.header);
        mFinishActicity = findViewById(R.id.head_menu_left);
        mSet = findViewById(R.id.head_menu_set);
        guanzhu_gridview = (ExpandGridView) findViewById(R.id.guanzhu_gridview);
        tuijian_gridview = (ExpandGridView) findViewById(R.id.tuijian_gridview);
        rl_switch_chattotop = (RelativeLayout) findViewById(R.id.rl_switch_chattotop);
        rl_switch_block_groupmsg = (RelativeLayout) findViewById(R.id.rl_switch_block_groupmsg);
        more_tuijian = (LinearLayout) findViewById(R.id.more_tuijian);
    }

    protected void initData() {
        // Clearing first keeps repeated calls from piling up entries; afterwards the list holds
        // exactly five new User objects.
        members.clear();
        for (int i = 0; i < 5; i++) {
            User user = new User();
            members.add(user);
        }
        showGuanzhuMembers(members);
        showTuijianMembers(members);
    }

    /**
     * Each call builds a new adapter and replaces the touch listener, so delete mode from any
     * earlier adapter is dropped.
     */
    private void showGuanzhuMembers(List<User> users) {

        // 获取并显示群成员
        guanzhu_adapter = new GridAdapter(GroupSettingActivity.this, users, 0);
        guanzhu_gridview.setAdapter(guanzhu_adapter);
        guanzhu_gridview.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // A touch-down is consumed (returns true) only while delete mode is on, so that
                // tap leaves delete mode instead of reaching a cell; every other event returns
                // false and goes on to the grid.
                if (event.getAction() == MotionEvent.ACTION_DOWN && guanzhu_adapter.isInDeleteMode) {
                    // 点击其他region，退出删除模式
                    guanzhu_adapter.isInDeleteMode = false;
                    guanzhu_adapter.notifyDataSetChanged();
                    return true;
                }
                return false;
            }
        });

    }

    /**
     * Works like the first grid but with type 1, so getCount adds no action cells and every
     * position maps straight to a member.
     */
    private void showTuijianMembers(List<User> users) {

        // 获取并显示群成员
        tuijian_adapter = new GridAdapter(GroupSettingActivity.this, users, 1);
        tuijian_gridview.setAdapter(tuijian_adapter);
        tuijian_gridview.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN && tuijian_adapter.isInDeleteMode) {
                    // 点击其他region，退出删除模式
                    tuijian_adapter.isInDeleteMode = false;
                    tuijian_adapter.notifyDataSetChanged();
                    return true;
                }
                return false;
            }
        });

    }

    /**
     * The back button, the two switch rows and the more link share this listener, and onClick
     * tells them apart by view id.
     */
    protected void setListener() {
        mFinishActicity.setOnClickListener(this);
        rl_switch_chattotop.setOnClickListener(this);
        rl_switch_block_groupmsg.setOnClickListener(this);
        more_tuijian.setOnClickListener(this);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
        int id = v.getId();
        // Back closes this screen, while the more link opens ExpertMoreActivity and leaves this
        // screen on the stack.
        if (id == R.id.head_menu_left) {
            finish();
        } else if (id == R.id.more_tuijian) {
            startActivity(new Intent(this,ExpertMoreActivity.class));
        }
    }

    /**
     * gridadapter
     */
    private class GridAdapter extends BaseAdapter {
        private List<User> users;
        /**
         * With 0, the grid adds action cells and a member tap opens a chat; with 1, it shows
         * members only and a tap opens the expert page; any other value lays out like 0 but
         * handles taps like 1.
         */
        private int type;
        /**
         * This is public so the grid's touch listener in the activity can clear it; a tap on the
         * delete cell sets it.
         */
        public boolean isInDeleteMode;
        Context context;

        public GridAdapter(Context context, List<User> users, int type) {
            this.users = users;
            this.type = type;
            this.context = context;
            isInDeleteMode = false;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A new view is inflated only when no recycled view is passed in; otherwise the given
            // view is filled again below.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_chatsetting_gridview, null);
            }
            ImageView imageView = (ImageView) convertView.findViewById(R.id.iv_avatar);
            TextView textView = (TextView) convertView.findViewById(R.id.tv_username);
            // For type 0 with five members, admin gives a count of 7, so position 6 is the delete
            // cell, 5 is the add cell and 0 to 4 are members; non-admin gives a count of 6, with
            // position 5 as the add cell.
            if (type != 1 && position == getCount() - 1 && is_admin) {
                textView.setText("");
                imageView.setImageResource(R.drawable.icon_btn_deleteperson);
                // In delete mode the delete cell hides itself with GONE; otherwise it is shown.
                if (isInDeleteMode) {
                    convertView.setVisibility(View.GONE);
                } else {
                    convertView.setVisibility(View.VISIBLE);
                }
                imageView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        // Turning on delete mode and refreshing runs getView again, which then
                        // hides both the add and delete cells.
                        isInDeleteMode = true;
                        notifyDataSetChanged();
                    }
                });

            } else if (type != 1 && ((is_admin && position == getCount() - 2) || (!is_admin && position == getCount() - 1))) {
                textView.setText("");
                imageView.setImageResource(R.drawable.jy_drltsz_btn_addperson);
                if (isInDeleteMode) {
                    // 正处于删除模式下，隐藏添加按钮
                    convertView.setVisibility(View.GONE);
                } else {
                    convertView.setVisibility(View.VISIBLE);
                }
                imageView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });

            } else {
                User user = users.get(position);
                String username = user.getUserName();
                user.getTelephone();
                user.getHeadUrl();

                textView.setText(username);
                imageView.setImageResource(R.drawable.menu_user_icon);
                // The click handler reads the position back from this tag, and the tag is written
                // on every bind, so a recycled view carries its current position.
                imageView.setTag(Integer.valueOf(position));
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        int p = (Integer) v.getTag();
                        // Type 0 passes the member's name as NAME to ChatActivity and closes this
                        // screen; any other type opens ExpertHomeActivity and keeps this screen.
                        if (type == 0) {
                            Intent intent = new Intent(GroupSettingActivity.this, ChatActivity.class);
                            intent.putExtra("NAME", users.get(p).getUserName());
                            startActivity(intent);
                            finish();
                        } else {
                            Intent intent = new Intent(GroupSettingActivity.this, ExpertHomeActivity.class);
                            startActivity(intent);
                        }
                    }
                });
            }

            return convertView;
        }

        @Override
        public int getCount() {
            if (type == 1)
                return users.size();
            else {
                if (is_admin) {
                    return users.size() + 2; // 显示加减按钮
                } else {
                    return users.size() + 1;
                }
            }

        }

        @Override
        public Object getItem(int position) {
            return users.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position itself serves as the id.
            return position;
        }

    }


    @Override
    protected void changeLookFace(ColorScheme cs) {
        // The base theme change runs first, then the header is coloured for BLACK or WHITE; a null
        // scheme or any other value leaves the header colour as it was.
        super.changeLookFace(cs);
        if (cs != null) {
            switch (cs) {
                case BLACK:
                    header.setBackgroundColor(getResources().getColor(R.color.menutem_bg_color));
                    break;
                case WHITE:
                    header.setBackgroundColor(getResources().getColor(R.color.theme_white_head_bg_color));
                    break;
                default:
                    break;
            }
        }
    }
}

/*
 * A selection screen over a list of users. initData attaches a FansListSendGroupAdapter over list,
 * wires the listeners, fills list with ten User entries sharing one id, and then redraws. The
 * adapter handles row clicks. The set button selects or clears every user at once, and next opens
 * ChatActivity with NAME set to 群聊.
 */
package com.welnonia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.screen.ColorScheme;
import com.welnonia.adapter.FansListSendGroupAdapter;
import com.welnonia.bean.User;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

public class GroupSendAddActivity extends BirdBaseActivity implements View.OnClickListener {
    private RelativeLayout header;
    private View mFinishActicity;
    private TextView head_menu_set;
    /**
     * Shared with the adapter and changed in place. Choose flags live on the User objects, so the
     * adapter sees them after notifyDataSetChanged.
     */
    private List<User> list = new ArrayList<>();
    private ListView listView;
    private FansListSendGroupAdapter adapter;
    private View next;

    @Override
    protected void init(Bundle savedInstanceState) {
        setContentView(R.layout.bird_group_send_add_activity);
        initView();
        initData();
    }

    protected void initView() {
        header = (RelativeLayout) findViewById(com.ralviro.sdk.R.id.header);
        mFinishActicity = findViewById(R.id.head_menu_left);
        head_menu_set=(TextView)findViewById(R.id.head_menu_set);
        listView=(ListView)findViewById(R.id.listview);
        next=findViewById(R.id.next);
    }

    protected void initData() {
        adapter = new FansListSendGroupAdapter(this, list);
        listView.setAdapter(adapter);

        setListener();
        // The entries are added after the adapter is attached, so the following
        // notifyDataSetChanged is what makes them appear.
        addData();
        adapter.notifyDataSetChanged();
    }

    protected void setListener() {
        mFinishActicity.setOnClickListener(this);
        head_menu_set.setOnClickListener(this);
        listView.setOnItemClickListener(adapter);
        next.setOnClickListener(this);
    }

    private void addData() {
        for(int i=0;i<10;i++){
            User user=new User();
            user.setId("sample_user");
            list.add(user);
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
        switch (v.getId()) {
            case R.id.head_menu_left:
                finish();
                break;
            case R.id.head_menu_set:
                // Acts as a select-all toggle. tag becomes true if any user is unchosen, and every
                // user is then set to tag. With 3 of 10 chosen, all become chosen; with all 10
                // chosen, all are cleared. An empty list leaves tag false and changes nothing.
                boolean tag=false;
                for(User user:list){
                    if(user.isChoose()==false){
                        tag=true;
                        break;
                    }
                }
                for(User user:list){
                    user.setChoose(tag);
                }
                adapter.notifyDataSetChanged();
                break;
            case R.id.next:
                // Only the NAME extra is set. This screen stays open beneath the chat screen.
                Intent intent=new Intent(GroupSendAddActivity.this, ChatActivity.class);
                intent.putExtra("NAME","群聊");
                startActivity(intent);
                break;
        }
    }

    @Override
    protected void changeLookFace(ColorScheme lookFace) {
        super.changeLookFace(lookFace);
        // Only the WHITE and BLACK schemes recolor the header; null or other values leave it
        // unchanged.
        if (lookFace != null) {
            switch (lookFace) {
                case WHITE:
                    header.setBackgroundColor(getResources().getColor(R.color.theme_white_head_bg_color));
                    break;
                case BLACK:
                    header.setBackgroundColor(getResources().getColor(R.color.menutem_bg_color));
                    break;
            }
        }

    }

}

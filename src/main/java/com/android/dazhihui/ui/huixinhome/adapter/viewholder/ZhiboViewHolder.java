/*
 * Binds a live-broadcast row showing the room name, the host's nickname followed by "正在直播中", and a
 * round avatar. A live label is shown only when av is 1, and the unread counter is hidden on each
 * bind. A row click checks login first: a logged-out user is sent to LoginMainScreen, and a
 * logged-in user enters the live room through LiveEnterManager while two statistics calls record
 * the visit. Unlike the news holders, bind has no try block, so an exception while filling views
 * propagates to the caller.
 */
package com.android.dazhihui.ui.huixinhome.adapter.viewholder;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.UserManager;
import com.android.dazhihui.ui.huixinhome.inter.HotGroupItemInter;
import com.android.dazhihui.ui.huixinhome.model.HotGroupResultVo;
import com.android.dazhihui.ui.model.stock.HotGroupStockManager;
import com.android.dazhihui.ui.screen.stock.LoginMainScreen;
import com.android.dazhihui.ui.widget.CircleImageView;
import com.android.dazhihui.ui.widget.HotGroupStockView;
import com.android.dazhihui.util.Functions;
import com.tencent.im.live.LiveEnterManager;

import org.json.JSONException;
import org.json.JSONObject;

public class ZhiboViewHolder extends HotGroupBaseHolder {
    public TextView tvName;
    public ImageView zhiboLabe;
    public CircleImageView avatar;
    public TextView lastMessage;
    public TextView time;
    public TextView unread;
    public ImageView vip_tag;
    public HotGroupStockView stock_info;
    public ImageView hongbao;
    public RelativeLayout img_delete;
    View itemView;
    private HotGroupItemInter itemDelInter;
    private HotGroupStockManager groupsStockManger;// 股票管理对象

    public ZhiboViewHolder(Context mContext, BaseAdapter adapter, View itemView, HotGroupItemInter itemDelInter, HotGroupStockManager groupsStockManger) {
        super(mContext, adapter);
        this.groupsStockManger = groupsStockManger;
        this.itemView = itemView;
        this.itemDelInter = itemDelInter;
        tvName = (TextView) itemView.findViewById(R.id.name);
        zhiboLabe = (ImageView) itemView.findViewById(R.id.zhibo_text);
        avatar = (CircleImageView) itemView.findViewById(R.id.avatar);
        lastMessage = (TextView) itemView.findViewById(R.id.last_message);
        time = (TextView) itemView.findViewById(R.id.message_time);
        unread = (TextView) itemView.findViewById(R.id.unread_num);
        stock_info = (HotGroupStockView) itemView.findViewById(R.id.stock_info);
        hongbao = (ImageView) itemView.findViewById(R.id.hongbao);
        vip_tag = (ImageView) itemView.findViewById(R.id.vip_tag);
        img_delete = (RelativeLayout) itemView.findViewById(R.id.img_delete);
    }

    @Override
    public void bind(final HotGroupResultVo data) {

        tvName.setText(data.getName());
        lastMessage.setText(data.nick + "正在直播中");

        if (data.av == 1) {
            zhiboLabe.setVisibility(View.VISIBLE);
        } else {
            zhiboLabe.setVisibility(View.GONE);
        }
        avatar.doLoadImage(data.getIcon(), R.drawable.hot_group_default);
        avatar.setShape(1);

        // INVISIBLE rather than GONE keeps the counter's space in the layout, so the row's layout
        // does not shift.
        unread.setVisibility(View.INVISIBLE);

        // The room id is captured once per bind, so the click handler enters the room of the data
        // bound at that time.
        final String roomid = data.roomid;
        img_delete.setVisibility(View.GONE);
        img_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemDelInter != null)
                    itemDelInter.onDelOper(img_delete, data);
            }
        });

        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A logged-out tap only opens the login screen; it neither enters the room nor
                // records statistics.
                if (!UserManager.getInstance().isLogin()) {
                    Intent intent = new Intent(context, LoginMainScreen.class);
                    context.startActivity(intent);
                } else {
                    // The base holder's context, the room id, dzhAc and 8 go to enterLiveRoom as
                    // given.
                    LiveEnterManager.getInstance().enterLiveRoom(
                            context,
                            roomid, data.dzhAc, 8);
                    // The payload carries the room id as groupid, an empty cardid and source
                    // 20886. A JSONException is printed, and the partly filled object is still
                    // sent under 20908.
                    JSONObject object = new JSONObject();
                    try {
                        object.put("groupid", roomid);
                        object.put("cardid", "");
                        object.put("source", 20886);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    Functions.statisticsUserAction(object.toString(), 20908);
                    // A second statistics call through the base holder's sendStatis labels the
                    // visit "直播" with the room id.
                    sendStatis("", "", roomid, "直播");
                }
            }
        });

    }
}

/*
 * Binds one group-chat feed row: a name or linked stock quote, the last message rendered from
 * HTML, a live badge, an avatar, and an unread counter. For subtype 2 or 3 rows with a stock, the
 * name is swapped for the quote whenever the stock manager has that stock. Rows the user has
 * already opened (tracked by im_id in RecommendFragment) are grayed and show no counter. A tap
 * asks for login first, then marks the group as looked, opens the chat, and sends a statistic. The
 * order matters: the next bind reads that mark to pick the gray style.
 */
package com.android.dazhihui.ui.huixinhome.adapter.viewholder;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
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
import com.android.dazhihui.ui.model.stock.SelfStock;
import com.android.dazhihui.ui.screen.stock.LoginMainScreen;
import com.android.dazhihui.ui.widget.CircleImageView;
import com.android.dazhihui.ui.widget.HotGroupStockView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.tencent.Util.HtmlTextViewUtil;
import com.tencent.im.activity.IMP2PMessageActivity;
import com.tencent.im.fragment.RecommendFragment;
import com.tencent.im.helper.SessionHelper;

import java.util.List;

/**
 * 热门群组
 */

public class MsgViewHolder extends HotGroupBaseHolder {

    /**
     * Public so that other code can reach the row's views directly; all of them are looked up once
     * in the constructor.
     */
    View itemView;
    public CircleImageView avatar; // 头像
    public ImageView zhiboLabe; // 直播
    public TextView tvName; //名称
    public ImageView hongbao; //红包标识
    public RelativeLayout img_delete;
    public TextView lastMessage; // 最近一条消息内容
    public TextView time; // 最近一条消息的时间
    public TextView unread; // 未读消息
    public HotGroupStockView stock_info;  // 股票信息
    public ImageView vip_tag; // 名师标识
    private HotGroupItemInter itemDelInter;
    /**
     * Shared quote source; the stock view is given it on each stock bind and it answers
     * getStockInfo lookups.
     */
    private HotGroupStockManager groupsStockManger;

    public MsgViewHolder(Context context, BaseAdapter adapter, View itemView, HotGroupItemInter itemDelInter, HotGroupStockManager groupsStockManger){
        super(context, adapter);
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
        try {
            // Only subtypes 2 and 3 can show a stock; every other subtype takes the plain-name
            // branch.
            if (data.getSubtype() == 2 || data.getSubtype() == 3) {
                List<String> stocks = data.getStocks();
                if (stocks != null && stocks.size() > 0) {
                    // Only the first stock code is used; any later codes in the list are ignored.
                    String stockCode = stocks.get(0);

                    stock_info.setManger(groupsStockManger);
                    stock_info.setStockCode(stockCode);
                    stock_info.setGroupNameTv(tvName);
                    stock_info.setGroupName(data.getName());// 需要把名字设置进去
                    // When the manager has no quote for the code, the name is shown instead; the
                    // stock view still keeps the code and the name TextView it was given.
                    SelfStock selfStock = groupsStockManger.getStockInfo(stockCode);
                    if (selfStock != null) {
                        tvName.setVisibility(View.GONE);
                        stock_info.setVisibility(View.VISIBLE);

                        stock_info.setStockInfo(selfStock);
                    }else{
                        stock_info.setVisibility(View.GONE);
                        tvName.setVisibility(View.VISIBLE);
                        tvName.setText(data.getName());
                    }
                }else {
                    stock_info.setVisibility(View.GONE);
                    tvName.setVisibility(View.VISIBLE);
                    tvName.setText(data.getName());
                }
            }else {
                // Non-stock rows clear whatever the recycled stock view held before it is hidden.
                stock_info.removePreviou();
                stock_info.setVisibility(View.GONE);
                tvName.setVisibility(View.VISIBLE);
                tvName.setText(data.getName());
            }

            // Empty or missing messages set blank text, so a recycled row never shows another
            // group's message.
            if (!TextUtils.isEmpty(data.getLast_message())) {
                lastMessage.setText(HtmlTextViewUtil.mansgeHtml2(context, data.getLast_message(), null));
            }else {
                lastMessage.setText("");
            }
            if (data.av == 1) {
                zhiboLabe.setVisibility(View.VISIBLE);
            } else {
                zhiboLabe.setVisibility(View.GONE);
            }
            avatar.doLoadImage(data.getIcon(), R.drawable.hot_group_default);
            avatar.setShape(1);
            img_delete.setVisibility(View.GONE);
            // Looked-at groups get gray title and message colors and no counter. Others get normal
            // colors, and messages_today decides the counter: 5 shows "5", 150 shows "99+", 0
            // hides it.
            if(RecommendFragment.isHaveLooked(data.getIm_id())){
                tvName.setTextColor(context.getResources().getColor(R.color.zixun_title_haslook));
                lastMessage.setTextColor(context.getResources().getColor(R.color.zixun_title_haslook));
                unread.setVisibility(View.GONE);
            }else {
                tvName.setTextColor(context.getResources().getColor(R.color.zixun_title));
                lastMessage.setTextColor(context.getResources().getColor(R.color.zixun_summary));
                // The red background is set on every unlooked bind before the count is checked.
                unread.setBackground(context.getResources().getDrawable(R.drawable.huixin_miandarao_red_bg));
                unread.setVisibility(View.VISIBLE);
                if (data.messages_today > 0) {
                    unread.setVisibility(View.VISIBLE);
                    if(data.messages_today > 99){
                        unread.setText("99+");
                    }else {
                        unread.setText("" + data.messages_today);
                    }
                } else {
                    unread.setVisibility(View.GONE);
                }
            }

        }catch (Exception e){
            e.printStackTrace();
        }

        // Deletion is forwarded to the callback only when one was given; the button itself is
        // hidden during bind.
        img_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                if(itemDelInter != null){
                    itemDelInter.onDelOper(img_delete , data);
                }
            }
        });

        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                // A signed-out user is sent to login only; the group is not marked as looked and
                // no chat opens.
                if (!UserManager.getInstance().isLogin()) {
                    Intent intent = new Intent(context, LoginMainScreen.class);
                    context.startActivity(intent);
                    return;
                }
                // Marked before opening the chat, so the row shows the gray looked style on its
                // next bind.
                RecommendFragment.putHaveLooked(data.getIm_id());
                IMP2PMessageActivity.start(context, data.getIm_id(), SessionHelper.getP2pCustomization());
                // Sends the group's im_id with two empty strings and the label "群".
                sendStatis("" , "" , data.getIm_id() , "群");
            }
        });
    }



}

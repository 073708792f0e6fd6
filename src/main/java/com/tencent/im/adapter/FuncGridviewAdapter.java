/*
 * Backs the list of prop cards in a chat's function panel, with one row per card holding a
 * selection counter and give and use buttons. The constructor filters and orders the incoming
 * cards by the container's session type, then resets each card's selection. getView binds a row
 * from the card's selected count and stock. The minus and add buttons change that selection on the
 * shared PropInfo and call notifyDataSetChanged so the rows are rebound. Give and use each record
 * a statistic, ask for confirmation and then hand the card to callback.proxy.
 */
package com.tencent.im.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.util.Functions;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.tencent.im.bean.PropInfo;
import com.tencent.im.helper.EasyAlertDialogHelper;
import com.tencent.im.helper.PropCardUtil;
import com.tencent.im.model.Container;
import com.tencent.imsdk.TIMConversationType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class FuncGridviewAdapter extends BaseAdapter {

    private Context context;
    /**
     * Filtered and sorted cards built by initCard. Positions in getView, getItem and getCount all
     * index this list, not the list the caller passed in.
     */
    private List<PropInfo> baseActions;
    /**
     * Its sessionType decides which cards are kept, which buttons show and which statistic is
     * sent, and its proxy receives the confirmed give or use action.
     */
    private Container callback;

    public FuncGridviewAdapter(Context context, List<PropInfo> datas, Container callback) {
        this.context = context;
        this.callback = callback;
        // callback must already be assigned on the line above, because initCard reads
        // callback.sessionType for every card.
        baseActions = initCard(datas);
    }

    @Override
    public int getCount() {
        return baseActions.size();
    }

    @Override
    public Object getItem(int position) {
        return baseActions.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A recycled row is re-bound in full below, since every field and listener is set again on
        // each call.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.nim_func_item_layout, null);
        }
        final PropInfo propInfo = baseActions.get(position);
        ImageView card_image = (ImageView) convertView.findViewById(R.id.card_image);
        TextView card_number_select = (TextView) convertView.findViewById(R.id.card_number_select);
        ImageView card_number_minus = (ImageView) convertView.findViewById(R.id.card_number_minus);
        ImageView card_number_add = (ImageView) convertView.findViewById(R.id.card_number_add);
        TextView card_number_text = (TextView) convertView.findViewById(R.id.card_number_text);
        TextView card_name_text = (TextView) convertView.findViewById(R.id.card_name_text);
        Button give = (Button) convertView.findViewById(R.id.card_give);
        Button use = (Button) convertView.findViewById(R.id.card_use);
        // The counter shows how many of this card's units are currently picked, not how many the
        // user owns.
        card_number_select.setText("" + propInfo.getSelectList().size());

        //根据道具的卡片ID选择响应的卡片图片展示 
        if (PropCardUtil.fit(propInfo.getCardID(), PropCardUtil.Type.GroupVolume)) {//扩张卡
            card_image.setImageResource(R.drawable.prop_card_kuozhang);
        } else if (PropCardUtil.fit(propInfo.getCardID(), PropCardUtil.Type.Pass)) { //群通行证
            card_image.setImageResource(R.drawable.prop_card_tongxing);
        }
        card_name_text.setText(propInfo.propName);
        //根据道具的数量来展示相应的数量
        if (propInfo.getPropNumber() > 1) {
            card_number_text.setVisibility(View.VISIBLE);
            card_number_text.setText("X" + propInfo.getPropNumber());
        } else {
            card_number_text.setVisibility(View.INVISIBLE);
        }
        // Picks enabled or disabled icons from the selected count against the stock. With a stock
        // of 3: 1 selected gives minus off and add on, 2 gives both on, and 3 gives minus on and
        // add off. With a stock of 1 and 1 selected, the second branch turns both off.
        if (propInfo.getSelectList().size() > 1 && propInfo.getSelectList().size() < propInfo.getPropNumber()) {
            card_number_minus.setImageResource(R.drawable.prop_card_minus_able);
            card_number_add.setImageResource(R.drawable.prop_card_add_able);
        } else if (propInfo.getSelectList().size() <= 1) {
            card_number_minus.setImageResource(R.drawable.prop_card_minus_unable);
            card_number_add.setImageResource(propInfo.getSelectList().size() < propInfo.getPropNumber()
                    ? R.drawable.prop_card_add_able : R.drawable.prop_card_add_unable);
        } else if (propInfo.getSelectList().size() >= propInfo.getPropNumber()) {
            card_number_minus.setImageResource(R.drawable.prop_card_minus_able);
            card_number_add.setImageResource(R.drawable.prop_card_add_unable);
        }
        //选择的数量减
        card_number_minus.setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                // Keeps at least one unit selected, so minus does nothing at a count of 1. The
                // rebind refreshes the counter and both icons.
                if (propInfo.getSelectList().size() > 1) {
                    propInfo.minusSelectList();
                    notifyDataSetChanged();
                }
            }
        });
        //选择的数量加
        card_number_add.setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                // Stops the selection at the owned stock, so add does nothing once the two are
                // equal.
                if (propInfo.getSelectList().size() < propInfo.getPropNumber()) {
                    propInfo.addSelectList();
                    notifyDataSetChanged();
                }
            }
        });

        // In a one-to-one chat, a GroupVolume card can be given or used and a Pass card can only
        // be given. In a group chat, a GroupVolume card can only be used and a Pass card shows
        // neither button. A card matching neither type, or any other session type, leaves the
        // visibility the view already had.
        if (TIMConversationType.C2C == callback.sessionType) {
            if (PropCardUtil.fit(propInfo.getCardID(), PropCardUtil.Type.GroupVolume)) {//扩张卡
                give.setVisibility(View.VISIBLE);
                use.setVisibility(View.VISIBLE);
            } else if (PropCardUtil.fit(propInfo.getCardID(), PropCardUtil.Type.Pass)) { //群通行证
                give.setVisibility(View.VISIBLE);
                use.setVisibility(View.GONE);
            }
        } else if (TIMConversationType.Group == callback.sessionType) {
            if (PropCardUtil.fit(propInfo.getCardID(), PropCardUtil.Type.GroupVolume)) {//扩张卡
                give.setVisibility(View.GONE);
                use.setVisibility(View.VISIBLE);
            } else if (PropCardUtil.fit(propInfo.getCardID(), PropCardUtil.Type.Pass)) { //群通行证
                give.setVisibility(View.GONE);
                use.setVisibility(View.GONE);
            }
        }

        give.setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(final View v) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                // The statistic is recorded on the tap itself, so it counts even when the dialog
                // is later cancelled.
                giveMD();
                EasyAlertDialogHelper.createOkCancelDiolag(v.getContext(), "",
                        "确认赠送" + propInfo.getSelectList().size() + "张" + propInfo.getPropName(), false, new EasyAlertDialogHelper.OnDialogActionListener() {
                            @Override
                            public void doOkAction() {
                                // The give path passes true as the second argument and the use
                                // path passes false. The action reads the selection at the moment
                                // OK is pressed.
                                callback.proxy.propsUseOrOther(propInfo, true, false);
                            }

                            @Override
                            public void doCancelAction() {

                            }
                        }).show();
            }
        });
        use.setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(final View v) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                useMD();
                EasyAlertDialogHelper.createOkCancelDiolag(v.getContext(), "",
                        "确认使用" + propInfo.getSelectList().size() + "张" + propInfo.getPropName(), false, new EasyAlertDialogHelper.OnDialogActionListener() {
                            @Override
                            public void doOkAction() {
                                // Same call as the give path, with the second argument set to
                                // false.
                                callback.proxy.propsUseOrOther(propInfo, false, false);
                            }

                            @Override
                            public void doCancelAction() {

                            }
                        }).show();
            }
        });


        return convertView;
    }

    /**
     * Records the use tap under a different event code for one-to-one and group chats. Any other
     * session type records nothing.
     */
    public void useMD() {
        if (TIMConversationType.C2C == callback.sessionType) {
            Functions.statisticsUserAction("", 20890);
        } else if (TIMConversationType.Group == callback.sessionType) {
            Functions.statisticsUserAction("", 20897);
        }
    }

    /**
     * Records only in a one-to-one chat, which matches the give button being hidden in groups.
     */
    public void giveMD() {
        if (TIMConversationType.C2C == callback.sessionType) {
            Functions.statisticsUserAction("", 20889);
        }
    }

    /**
     * 初始化需要的道具
     */
    private List<PropInfo> initCard(List<PropInfo> panelActions) {
        // One-to-one chats keep every card, group chats keep only GroupVolume cards, and any other
        // session type yields an empty list.
        List<PropInfo> propInfoList = new ArrayList<>();
        //单聊里面扩张卡和群通行证
        for (PropInfo propInfo : panelActions) {
            if (TIMConversationType.C2C == callback.sessionType) {
                propInfoList.add(propInfo);
            } else if (TIMConversationType.Group == callback.sessionType) {//群里面只显示扩张卡
                if (PropCardUtil.fit(propInfo.getCardID(), PropCardUtil.Type.GroupVolume)) {//扩张卡
                    propInfoList.add(propInfo);
                }
            }
        }
        // The comparator places a Pass card after a non-Pass card. Two non-Pass cards compare as
        // equal, and Collections.sort is stable, so those keep their incoming order.
        if (propInfoList.size() > 1) { //排序
            Collections.sort(propInfoList, new Comparator<PropInfo>() {
                @Override
                public int compare(PropInfo propInfo1, PropInfo propInfo2) {
                    if (PropCardUtil.fit(propInfo1.getCardID(), PropCardUtil.Type.Pass)) {
                        return 1;
                    } else if (PropCardUtil.fit(propInfo2.getCardID(), PropCardUtil.Type.Pass)) {
                        return -1;
                    }
                    return 0;
                }
            });
        }
        // Runs after filtering, so only the cards this adapter shows have their selection reset
        // before the first bind.
        initSelect(propInfoList);
        return propInfoList;
    }

    private void initSelect(List<PropInfo> propInfoList) {
        for (PropInfo propInfo : propInfoList) {
            propInfo.initSelectList();
        }
    }

}

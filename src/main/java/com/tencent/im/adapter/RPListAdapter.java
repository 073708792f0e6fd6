/*
 * Binds a list of RPData records to rows of one item layout, choosing which fields to show by the
 * mode integer given to the constructor. getView reuses recycled rows through a ViewHolder kept in
 * the view's tag, then switches on the mode. Mode 0 labels each row by its packet type and shows a
 * save status with a tappable failure message. Mode 1 labels rows through getRedType and shows a
 * count. Modes 2 to 4 show a name, amount and avatar, with a tip or luck view that depends on the
 * mode. The caller's list is read directly, so changes to it need notifyDataSetChanged.
 */
package com.tencent.im.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.widget.BaseDialog;
import com.android.dazhihui.ui.widget.CircleImageView;
import com.android.dazhihui.ui.widget.image.ImageLoaderManager;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.tencent.im.model.RPData;

import java.util.List;

public class RPListAdapter extends BaseAdapter {

    /**
     * Stored as the caller's own list, not a copy; getCount and getView read it on every call, so
     * a null list fails on the first getCount.
     */
    private List<RPData> rpDataList;
    private Context context;
    /**
     * Fixed for the adapter's life; a value outside 0 to 4 matches no case in getView, which then
     * returns the row without binding anything.
     */
    private int type;//0:红包收入 ，1：红包支出,2：抓阄了领取红包，3：抓中的,4:发出的
    private LayoutInflater inflate;

    public RPListAdapter(Context cxt, int type, List<RPData> rpDataList) {
        this.context = cxt;
        this.type = type;
        this.rpDataList = rpDataList;
        inflate = LayoutInflater.from(cxt);
    }

    @Override
    public int getCount() {
        return rpDataList.size();
    }

    @Override
    public Object getItem(int position) {
        return rpDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an item's id changes when items before it are added
        // or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new row inflates the layout and caches its child views in a holder stored as the tag;
        // a recycled row gets that holder back and skips the findViewById calls.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflate.inflate(R.layout.rp_list_item, null);
            holder.head_iv = (CircleImageView) convertView.findViewById(R.id.head_iv);
            holder.name_tv = (TextView) convertView.findViewById(R.id.name_tv);
            holder.luck_tv = (TextView) convertView.findViewById(R.id.luck_tv);
            holder.money_tv = (TextView) convertView.findViewById(R.id.money_tv);
            holder.time_tv = (TextView) convertView.findViewById(R.id.time_tv);
            holder.tip_tv = (TextView) convertView.findViewById(R.id.tip_tv);
            holder.luckRl = (RelativeLayout) convertView.findViewById(R.id.luckRl);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final RPData rpData = rpDataList.get(position);
        // A null entry skips all binding and returns the row as inflated or recycled.
        if (rpData != null) {
            switch (type) {
                case 0:
                    String text;
                    // Types 41 and 53 share one prefix, while 42, 51 and 52 each have their own;
                    // any other type shows the nick alone. For example, type 42 with nick "A"
                    // gives "群收款(A)".
                    switch (rpData.getRedenve_type()) {
                        case 41:
                        case 53:
                            text = "进群红包(" + rpData.getNick() + ")";
                            break;
                        case 42:
                            text = "群收款(" + rpData.getNick() + ")";
                            break;
                        case 51:
                            text = "红包-内容付费(" + rpData.getNick() + ")";
                            break;
                        case 52:
                            text = "红包-直播付费(" + rpData.getNick() + ")";
                            break;
                        default:
                            text = rpData.getNick();
                            break;
                    }
                    holder.name_tv.setText(text);
                    holder.time_tv.setText(rpData.getSnatchtime());
                    holder.money_tv.setText(rpData.getMoney() + "元");
                    // Status 2 shows the saved hint in gray; status 1 shows the failure message in
                    // red, or the not-saved hint when the message is null or empty.
                    if (rpData.getStatus() == 2) {
                        holder.tip_tv.setText(context.getString(R.string.redenve_save));
                        holder.tip_tv.setTextColor(context.getResources().getColor(R.color.gray99));
                    } else if (rpData.getStatus() == 1) {
                        String msg = rpData.getFailmsg();
                        if (TextUtils.isEmpty(msg)){
                            holder.tip_tv.setText(context.getString(R.string.redenve_save_not));
                        }else {
                            // A message longer than 10 characters is cut to its first 10 plus
                            // "...", so a 14-character message shows 10 characters and an
                            // ellipsis; the click handler below shows the whole text.
                            if (msg.length() > 10) {
                                holder.tip_tv.setText(msg.substring(0, 10) + "...");
                            } else {
                                holder.tip_tv.setText(msg);
                            }
                        }
                        holder.tip_tv.setTextColor(context.getResources().getColor(R.color.color_red_E35F49));
                    }
                    // The listener is replaced on every bind and captures this row's rpData, so a
                    // recycled row always acts on the item it currently shows.
                    holder.tip_tv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        @SensorsDataInstrumented
                        public void onClick(View v) {
                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                            // The dialog opens only for rows that were truncated (status 1 with a
                            // message longer than 10), so a tap on a message already shown whole
                            // does nothing; the cast requires the adapter's context to be an
                            // Activity.
                            if (rpData.getStatus() == 1&&!TextUtils.isEmpty(rpData.getFailmsg())&&rpData.getFailmsg().length()>10) {
                                BaseDialog.newBuilder().setContent(rpData.getFailmsg()).build().
                                        show((Activity) context);
                            }
                        }
                    });
                    break;
                case 1:
                    // Mode 1 names the row by packet type through getRedType and shows the
                    // distribution time instead of the snatch time.
                    holder.name_tv.setText(getRedType(rpData.getRedenve_type()));
                    holder.time_tv.setText(rpData.getDist_time());
                    holder.money_tv.setText(rpData.getMoney() + "元");
                    // redenve_count is a format string, and the total count is turned into a
                    // string to fill its placeholder.
                    holder.tip_tv.setText(context.getString(R.string.redenve_count, rpData.getTotal_acount() + ""));
                    break;
                // Modes 2 to 4 read getName and getMoneyNum rather than getNick and getMoney, and
                // they load the avatar with nim_avatar_default as the placeholder.
                case 2:
                    holder.name_tv.setText(rpData.getName());
                    holder.time_tv.setText(rpData.getSnatchtime());
                    holder.money_tv.setText(rpData.getMoneyNum() + "元");
                    holder.luckRl.setVisibility(View.GONE);
                    holder.tip_tv.setVisibility(View.VISIBLE);
                    // A snatched value of 1 shows the claimed text; any other value shows the
                    // unclaimed text.
                    holder.tip_tv.setText(rpData.getSnatched() == 1 ? "已领取" : "未领取");
                    holder.head_iv.setVisibility(View.VISIBLE);
                    ImageLoaderManager.getInstance().displayImage(rpData.getHeadUrl(),
                            holder.head_iv, R.drawable.nim_avatar_default);
                    break;
                case 3:
                    holder.name_tv.setText(rpData.getName());
                    holder.time_tv.setText(rpData.getSnatchtime());
                    holder.money_tv.setText(rpData.getMoneyNum() + "元");
                    // A lucky entry shows luckRl in place of tip_tv; other entries show tip_tv and
                    // hide luckRl.
                    if (rpData.isLucky()) {
                        holder.luckRl.setVisibility(View.VISIBLE);
                        holder.tip_tv.setVisibility(View.GONE);
                    } else {
                        holder.tip_tv.setVisibility(View.VISIBLE);
                        holder.luckRl.setVisibility(View.GONE);
                    }
                    holder.head_iv.setVisibility(View.VISIBLE);
                    ImageLoaderManager.getInstance().displayImage(rpData.getHeadUrl(),
                            holder.head_iv, R.drawable.nim_avatar_default);
                    break;
                case 4:
                    holder.name_tv.setText(rpData.getName());
                    holder.time_tv.setText(rpData.getSnatchtime());
                    holder.money_tv.setText(rpData.getMoneyNum() + "元");
                    holder.luckRl.setVisibility(View.GONE);
                    holder.tip_tv.setVisibility(View.VISIBLE);
                    // A payfail_reason of 1 shows the snatch_fail string in red; any other value
                    // shows the claimed text in the stock-name color.
                    if (rpData.getPayfail_reason()==1){
                        holder.tip_tv.setText(context.getString(R.string.snatch_fail));
                        holder.tip_tv.setTextColor(context.getResources().getColor(R.color.red));
                    }else {
                        holder.tip_tv.setText("已领取");
                        holder.tip_tv.setTextColor(context.getResources().getColor(R.color.single_stock_diagosis_stock_name));
                    }
                    holder.head_iv.setVisibility(View.VISIBLE);
                    ImageLoaderManager.getInstance().displayImage(rpData.getHeadUrl(),
                            holder.head_iv, R.drawable.nim_avatar_default);
                    break;
            }
        }
        return convertView;
    }

    /**
     * Maps a packet type code to a label, and codes not listed fall back to the generic default.
     * Codes 41 and 53 give the same label, the same grouping that mode 0 of getView uses for its
     * prefix. The parameter shadows the adapter's type field, so the field is not read here.
     */
    private String getRedType(int type){
        String redType = "红包";
        switch (type){
            case 11:
                redType = "个人红包";
                break;
            case 21:
                redType = "专属红包";
                break;
            case 51:
                redType = "红包-内容付费";
                break;
            case 52:
                redType = "红包-直播付费";
                break;
            case 22:
                redType = "拼手气红包";
                break;
            case 31:
                redType = "礼物红包";
                break;
            case 41:
                redType = "进群红包";
                break;
            case 53:
                redType = "进群红包";
                break;
            case 42:
                redType = "群收款";
                break;
        }
        return redType;
    }

    /**
     * Holds one row's child views; it is created once when the row is inflated and then lives in
     * the row's tag.
     */
    class ViewHolder {
        CircleImageView head_iv;
        TextView money_tv, name_tv, luck_tv, time_tv, tip_tv;
        RelativeLayout luckRl;
    }
}

package com.welnonia.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.UserManager;
import com.android.dazhihui.network.NetworkManager;
import com.android.dazhihui.storage.database.MarketDataBase;
import com.android.dazhihui.ui.widget.image.ImageLoaderManager;
import com.welnonia.BirdApi;
import com.welnonia.activity.ChatActivity;
import com.welnonia.bean.BirdResult1006;
import com.welnonia.utils.TimeFormatUtil;
import com.welnonia.widget.ChatListLevelView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.tencent.Util.HtmlTextViewUtil;

import java.text.ParseException;
import java.util.Date;
import java.util.List;

/**
 * 聊天消息列表
 *
 */
public class FansMsgListAdapter extends BaseAdapter implements AdapterView.OnItemClickListener,AdapterView.OnItemLongClickListener{
    private int choiceType;
    //0代表默认全部显示， 1代表wifi下显示，默认全部显示
    private int showAvatarType=0;
    private Context context;
    private List<BirdResult1006.Items> list;
    private LayoutInflater inflater;

    /**
     * The list is held, not copied, so removals in the delete dialog change the caller's list too;
     * a null list shows as empty.
     */
    public FansMsgListAdapter(Context context, List<BirdResult1006.Items> list) {
        this.context = context;
        this.list = list;
        inflater = LayoutInflater.from(context);
        // Read once per adapter, so a changed setting only takes effect when a new adapter is
        // built.
        showAvatarType= MarketDataBase.getInstance().getIntOrDefault("show_user_avatar_by_wifi",0);
    }

    @Override
    @SensorsDataInstrumented
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        SensorsDataAutoTrackHelper.trackListView(parent, view, position);
        // Uses id rather than position; these match only because getItemId returns the position,
        // so a header view in the list would shift every lookup.
        ChatActivity.startActivity(context, UserManager.getInstance().getUserName(), list.get((int)id).fromuser, list.get((int)id).usernm, 0, 1, false, false,  null, null, list.get((int)id).userpic);
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long l) {
        // Passes the row id as the index, relying on getItemId returning the position, as in
        // onItemClick.
        showDialog(list.get((int) l), (int) l);
        return true;
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows, but getItem and the click handlers still assume a
        // non-null list.
        return null == list ? 0 : list.size();
    }

    @Override
    public BirdResult1006.Items getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is the position itself; the click handlers depend on this to index into the
        // list.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        FansMsgViewHolder viewHolder;
        // Views are inflated once and recycled; every field set in setView must be reset on each
        // bind or an old row's state shows through.
        if (convertView == null) {
            viewHolder = new FansMsgViewHolder();
            convertView = inflater.inflate(R.layout.item_bird_fans_msg, parent, false);

            viewHolder.avatarView = (ImageView) convertView.findViewById(R.id.head);
            viewHolder.levelView = (ChatListLevelView) convertView.findViewById(R.id.grade);
            viewHolder.unreadLayout = convertView.findViewById(R.id.unread_num_layout);
            viewHolder.unreadNumView = (TextView) convertView.findViewById(R.id.unread_num);
            viewHolder.nameView = (TextView) convertView.findViewById(R.id.name);
            viewHolder.goldView = (TextView) convertView.findViewById(R.id.gold);
            // The time and info ids come from a different R class than the rest of this layout's
            // ids.
            viewHolder.timeView = (TextView) convertView.findViewById(exocr.R.id.time);
            viewHolder.infoView = (TextView) convertView.findViewById(exocr.R.id.info);
            viewHolder.serviceView = (TextView) convertView.findViewById(R.id.service);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (FansMsgViewHolder) convertView.getTag();
        }

        setView(position, viewHolder);
        return convertView;
    }

    private static class FansMsgViewHolder {
        ImageView avatarView;
        ChatListLevelView levelView;
        View unreadLayout;
        TextView unreadNumView;
        TextView nameView;
        TextView goldView;
        TextView timeView;
        TextView infoView;
        TextView serviceView;
    }

    private void setView(int position, FansMsgViewHolder viewHolder) {
        BirdResult1006.Items data = getItem(position);
        // Falls back to the raw sender id when no display name is set.
        if (TextUtils.isEmpty(data.usernm)) {
            viewHolder.nameView.setText(data.fromuser);
        } else {
            viewHolder.nameView.setText(data.usernm);
        }

        // Stays empty when the time is missing or fails to parse, so a recycled row never keeps an
        // old time.
        String time = "";
        if (!TextUtils.isEmpty(data.msgt)) {
            try {
                Date date = TimeFormatUtil.dateTimeFormat.parse(data.msgt);
                time = TimeFormatUtil.formatRelativeTime(date, false);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        viewHolder.timeView.setText(time);

        CharSequence content = null;
        // Only the content is null-checked; a null msg object would throw here.
        if (data.msg.content != null) {
            // Set to null when there is no content, which clears the recycled row's text.
            content = HtmlTextViewUtil.mansgeHtml(context, data.msg.content, null, false, "#3e6ac5");
        }
        viewHolder.infoView.setText(content);

        viewHolder.goldView.setVisibility(View.GONE);

        // Rows with a positive chatttl show the service label and never the unread badge, even
        // when unread is above zero.
        viewHolder.serviceView.setVisibility(data.chatttl > 0 ? View.VISIBLE : View.GONE);
        if (data.chatttl <= 0 && data.unread > 0) {
            viewHolder.unreadLayout.setVisibility(View.VISIBLE);
            viewHolder.unreadNumView.setText(data.unread + "");
        } else {
            viewHolder.unreadLayout.setVisibility(View.GONE);
        }
        //设置等级
        viewHolder.levelView.setLevel(String.valueOf(data.userlevel),1);
        //头像
        if(showAvatarType==1){
           if(NetworkManager.getInstance().getNetworkType() == NetworkManager.NetworkType.NETWORK_WIFI) {
               ImageLoaderManager.getInstance().displayImage(data.userpic, viewHolder.avatarView, R.drawable.menu_user_icon);
           }
        }else{
            ImageLoaderManager.getInstance().displayImage(data.userpic, viewHolder.avatarView, R.drawable.menu_user_icon);
        }


    }

    /**
     * Rebuilds the dialog each time; choiceType starts at 0 to match the preselected first entry,
     * so confirming without a tap deletes.
     */
    private void showDialog(final BirdResult1006.Items data, final int index) {
        choiceType = 0;
        new AlertDialog.Builder(context).setTitle("提示").setSingleChoiceItems(
                data.issub ? new String[]{"删除", "取消订阅"} : new String[]{"删除"}
                , 0, new DialogInterface.OnClickListener() {

                    @Override
                    @SensorsDataInstrumented
                    public void onClick(DialogInterface dialog, int which) {
                        SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                        choiceType = which;
                    }
                }).setPositiveButton("确定",
                new DialogInterface.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(DialogInterface dialog, int which) {
                        SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                        if (choiceType == 0) {
                            BirdApi.getInstance().requestChatRelation(data.touser, data.fromuser, new BirdApi.BooleanCallback() {
                                @Override
                                public void onResult(Boolean success, String message) {
                                    // success is a boxed Boolean and may be null; null counts as
                                    // failure.
                                    if (null != success && success) {
                                        // Removes by object, not by index, so the row goes even if
                                        // the list shifted while the request ran.
                                        list.remove(data);
                                        notifyDataSetChanged();
                                    }
                                }
                            });
                        } else if (choiceType == 1) {
                            BirdApi.getInstance().removeGroupMember(data.touser, data.fromuser, new BirdApi.BooleanCallback() {
                                @Override
                                public void onResult(Boolean success, String message) {
                                    if (null != success && success) {
                                        list.remove(data);
                                        notifyDataSetChanged();
                                    }
                                }
                            });
                        }
                    }
                }).setNegativeButton("取消",
                new DialogInterface.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(DialogInterface dialog, int which) {
                        SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                    }
                }).create().show();
    }
}

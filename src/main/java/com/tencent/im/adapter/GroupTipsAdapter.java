/*
 * Shows a list of group join, invite, quit and kick records taken from
 * GroupTipsActivity.InoutGroup items. Each row has an action text, a name, an avatar and a time,
 * and tapping it opens the member's home page. Names come from the item's nick, else from
 * usersMap, else the raw accid. getNickName fills usersMap with one batched profile request and
 * refreshes the list when the request returns. The static getSummary and getName build a one-line
 * text for a group tips TIMMessage and do not touch the list rows.
 */
package com.tencent.im.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.dazhihui.DzhApplication;
import com.android.dazhihui.R;
import com.android.dazhihui.ui.widget.CircleImageView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.tencent.im.activity.GroupTipsActivity;
import com.tencent.im.activity.HuixinPersonalHomePageActivity;
import com.tencent.im.utils.TimeUtil;
import com.tencent.imsdk.TIMFriendshipManager;
import com.tencent.imsdk.TIMGroupMemberInfo;
import com.tencent.imsdk.TIMGroupTipsElem;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMUserProfile;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.qcloud.timchat.model.UserInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 展示群系统消息列表适配器
 */
public class GroupTipsAdapter extends BaseAdapter {

    Context mContext;
    LayoutInflater mInflater;
    List<GroupTipsActivity.InoutGroup> tipsItems;
    /**
     * Maps an account id to the nick name fetched by getNickName; getView reads it when an item
     * carries no nick of its own.
     */
    private Map<String,String> usersMap=new HashMap<String,String>();
    /**
     * Both fields are overwritten on each getView call, so they only ever hold the row being built
     * at that moment.
     */
    private View view;
    private ViewHolder viewHolder;
    public class ViewHolder {
        public TextView systemMessage;
        public CircleImageView header;
        public TextView name;
        public TextView message_time;
    }

    public GroupTipsAdapter(Context context, List<GroupTipsActivity.InoutGroup> items){
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
        tipsItems = items;
    }

    @Override
    public int getCount() {
        // tipsItems must be non-null; getCount reads its size with no null check.
        return tipsItems.size();
    }

    @Override
    public Object getItem(int position) {
        return tipsItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row reuses its holder from the tag; otherwise the row layout is inflated and
        // its four child views are stored in a new holder.
        if (convertView != null) {
            view = convertView;
            viewHolder = (ViewHolder) view.getTag();
        } else {
            view = LayoutInflater.from(mContext).inflate(R.layout.group_tips_item_layout, null);
            viewHolder = new ViewHolder();
            viewHolder.systemMessage = (TextView) view.findViewById(R.id.systemMessage);
            viewHolder.header = (CircleImageView) view.findViewById(com.ralviro.sdk.R.id.header);
            viewHolder.name = (TextView) view.findViewById(R.id.name);
            viewHolder.message_time = (TextView) view.findViewById(R.id.message_time);
            view.setTag(viewHolder);
        }
        final GroupTipsActivity.InoutGroup item = tipsItems.get(position);

        // Types 1 to 4 select the joined, invited, left and kicked texts in that order.
        switch (item.type){
            case 1:
                viewHolder.systemMessage.setText("进入群聊");
                break;
            case 2:
                viewHolder.systemMessage.setText("邀请进入群聊");
                break;
            case 3:
                viewHolder.systemMessage.setText("退出群聊");
                break;
            case 4:
                viewHolder.systemMessage.setText("被踢出群聊");
                break;
        }
        // Names are chosen in this order: the item's own nick, then a nick fetched into usersMap,
        // then the bare accid. For example, an item with an empty nick and accid "u1" shows "u1"
        // until getNickName stores a nick for "u1".
        if(TextUtils.isEmpty(item.nick)){
            String nick=usersMap.get(item.accid);
            if(TextUtils.isEmpty(nick)){
                viewHolder.name.setText(item.accid);
            }else{
                viewHolder.name.setText(nick);
            }
        }else{
            viewHolder.name.setText(item.nick);
        }

        viewHolder.header.doLoadImage(item.icon, R.drawable.nim_avatar_default);
        String time = TimeUtil.getTimeShowString(item.ts, false);
        viewHolder.message_time.setText(time);
        // Copied into a final local so the listener keeps this row's id. A new listener replaces
        // the old one on every bind, so a recycled row opens the page of the item it now shows.
        final String id=item.accid;
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                HuixinPersonalHomePageActivity.startActivity(mContext,id);
            }
        });
        return view;
    }
    /**
     * Sends every accid in the list in a single getUsersProfile request; a null or empty list
     * returns at once without sending one. On error usersMap stays as it was, so rows keep showing
     * accids.
     */
    public void getNickName(List<GroupTipsActivity.InoutGroup> list){
        if(list==null||list.size()==0){
            return;
        }
        List<String> accIds=new ArrayList<>();
        for(GroupTipsActivity.InoutGroup bean:list){
            accIds.add(bean.accid);
        }
        TIMFriendshipManager.getInstance().getUsersProfile(accIds, true, new TIMValueCallBack<List<TIMUserProfile>>() {
            @Override
            public void onError(int i, String s) {

            }

            @Override
            public void onSuccess(List<TIMUserProfile> timUserProfiles) {
                // Keyed by profile identifier, so a later result for the same user overwrites the
                // earlier nick.
                for(TIMUserProfile profile:timUserProfiles){
                    usersMap.put(profile.getIdentifier(),profile.getNickName());
                }
                // getadapter returns this adapter from inside the anonymous callback, where plain
                // this would refer to the callback.
                getadapter().notifyDataSetChanged();
            }
        });
    }

    public GroupTipsAdapter getadapter(){
        return this;
    }

    /**
     * 获取消息摘要
     *
     * @param message 消息
     * @return 摘要
     */
    public static String getSummary(TIMMessage message) {
        // Reads only element 0 and casts it, so the message must carry a group tips element at
        // that index.
        TIMGroupTipsElem e = (TIMGroupTipsElem) message.getElement(0);
        StringBuilder sb = new StringBuilder();
        Iterator<Map.Entry<String, TIMGroupMemberInfo>> iter =
                e.getChangedGroupMemberInfo().entrySet().iterator();
        switch (e.getTipsType()) {
            // For Join, each changed member's name is appended with a trailing space, in the map's
            // iteration order. When a member's name is empty, the method returns at once with the
            // operator's name appended plus 邀请人入群. For example, a named member A, then an unnamed
            // one, with operator O, gives "A O " followed by 邀请人入群.
            case Join:
                while (iter.hasNext()) {
                    Map.Entry<String, TIMGroupMemberInfo> entry = iter.next();
                    if (TextUtils.isEmpty(getName(entry.getValue()))) {
                        return sb.append(UserInfo.getInstance().getName(e.getOpUser())).append(" ")
                                + "邀请人入群";
                    }
                    sb.append(getName(entry.getValue()));
                    sb.append(" ");
                }
                return sb + DzhApplication.getAppInstance().getString(
                        R.string.summary_group_mem_add);
            // Quit names only the operator, using UserInfo, followed by the quit summary string.
            case Quit:
                return UserInfo.getInstance().getName(e.getOpUser())
                        + DzhApplication.getAppInstance().getString(R.string.summary_group_mem_quit);
            case Kick:
                // For Kick, every kicked member's name is appended with a trailing space, then the
                // kick summary string; any other tips type returns an empty string.
                while (iter.hasNext()) {
                    sb.append(getName(iter.next().getValue()));
                    sb.append(" ");
                }
                return sb + DzhApplication.getAppInstance().getString(R.string.summary_group_mem_kick);
            default:
                return "";
        }
    }

    /**
     * 获取用户名
     *
     * @param info 群成员信息
     * @return 用户在群内的名字
     */
    private static String getName(TIMGroupMemberInfo info) {
        // Uses the member's group name card when it is set; otherwise uses the display name
        // UserInfo gives for the user's profile.
        if (!TextUtils.isEmpty(info.getNameCard())) {
            return info.getNameCard();
        }
        TIMUserProfile profile = UserInfo.getInstance().getProfile(info.getUser());
        return UserInfo.getInstance().getDisPlayName(profile);
    }

}

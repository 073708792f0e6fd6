/*
 * Feeds a RecyclerView with group conversations, one cell per conversation showing the group
 * avatar, name, online member count and a live badge. The adapter keeps its own copy of the
 * conversations: notify swaps that copy in wholesale, and remove drops one entry. Member counts
 * come from GroupInfo.ADGroupMenbersMap. Live status is fetched from
 * HuiXinHomeExtraInformationManager once per group identify and then cached in the static
 * zhiboMap, which every instance of the adapter shares. A tap reports its position to an optional
 * ServiceGroup callback and then opens the conversation's detail screen.
 */
package com.android.dazhihui.ui.huixinhome.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.network.NetworkConfig;
import com.android.dazhihui.ui.huixinhome.HuiXinHomeExtraInformationManager;
import com.android.dazhihui.ui.widget.CircleImageView;
import com.android.dazhihui.util.CommonUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.tencent.im.util.MD5;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.qcloud.timchat.model.Conversation;
import com.tencent.qcloud.timchat.model.GroupInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AdGroupAdapter extends RecyclerView.Adapter<AdGroupAdapter.GroupViewHolder> implements View.OnClickListener {
    RecyclerView recyclerView;
    private List<Conversation> list = new ArrayList<>();
    private Context context;
    /**
     * Live status per group identify, filled lazily on bind; because it is static, a status cached
     * by one adapter is reused by every other adapter for the same identify.
     */
    public static HashMap<String, Boolean> zhiboMap = new HashMap<>();

    /**
     * Copies the caller's entries into the adapter's own list, so later edits to the passed list
     * do not show until notify is called; a null list throws from addAll.
     */
    public AdGroupAdapter(Context context, List<Conversation> list){
        this.context = context;
        this.list.addAll(list);

    }

    /**
     * A null or empty list is ignored, so the strip is never cleared through this method. If the
     * sizes match and every entry is the same object, the update is skipped.
     */
    public void notify(List<Conversation> newGroups) {
        if (newGroups != null && newGroups.size() > 0) {
            if (list.size() == newGroups.size()) {
                boolean same = true;
                for (int i = 0; i < list.size(); i++) {
                    // Compares by reference, so a fresh Conversation object with the same content
                    // still counts as a change and triggers the full swap.
                    if (list.get(i) != newGroups.get(i)) {
                        same = false;
                        break;
                    }
                }
                if (same) return;
            }
            // The old size is read before clear, because clear resets it to zero. Removal is
            // announced for the whole old range and insertion for the whole new one; for example,
            // 3 old and 5 new entries give remove(0, 3) and then insert(0, 5).
            int removedCount = list.size();
            list.clear();
            notifyItemRangeRemoved(0, removedCount);
            list.addAll(newGroups);
            notifyItemRangeInserted(0, newGroups.size());

        }
    }

    public void setView(RecyclerView reView){
        this.recyclerView = reView;
    }

    public RecyclerView getView(){
        return recyclerView;
    }

    @Override
    public GroupViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.ad_group_item, parent, false);
        GroupViewHolder holder = new GroupViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(final GroupViewHolder holder, final int position) {
        if (position == 0) {
            holder.leftDivide.setVisibility(View.GONE);
            holder.rightDivide.setVisibility(View.GONE);
        } else if (position == list.size()) {
            holder.leftDivide.setVisibility(View.GONE);
            holder.rightDivide.setVisibility(View.GONE);
        } else {
            holder.leftDivide.setVisibility(View.GONE);
            holder.rightDivide.setVisibility(View.GONE);
        }
        if (position == list.size()) {
            holder.more_ll.setVisibility(View.VISIBLE);
            holder.content_rl.setVisibility(View.GONE);
        } else {
            holder.more_ll.setVisibility(View.GONE);
            holder.content_rl.setVisibility(View.VISIBLE);

            // The avatar URL is the group header prefix, then the MD5 of the group identify, then
            // "/100", with nim_avatar_default passed as the fallback image.
            Conversation conversation = list.get(position);
            holder.icon.doLoadImage(NetworkConfig.groupHeaderUrlPrefix + MD5.getStringMD5(conversation.getIdentify()) + "/100",R.drawable.nim_avatar_default);
            holder.icon.setShape(0);
            holder.name.setText(conversation.getName());
            try {
                // A missing entry and a count of 0 both show the placeholder; for example, 25
                // shows "25人" and null shows "---人".
                Long onlineMembers = GroupInfo.ADGroupMenbersMap.get(conversation.getIdentify());
                if (onlineMembers != null && onlineMembers != 0) {
                    int online = onlineMembers.intValue();
                    holder.number.setText(online + "人");
                } else {
                    holder.number.setText("---人");
                }

                // On a cache miss the manager is asked once and the answer is stored; a status of
                // 1 means live and any other value means not live. Later binds read the cached
                // flag without asking again.
                Boolean bool = zhiboMap.get(conversation.getIdentify());
                if (bool == null) {
                    int status = HuiXinHomeExtraInformationManager.getInstance().getLiveOnlineByQid(conversation.getIdentify(), TIMConversationType.Group);
                    if (status == 1) {
                        zhiboMap.put(conversation.getIdentify(), true);
                        holder.icon_zhibo.setVisibility(View.VISIBLE);
                    } else {
                        zhiboMap.put(conversation.getIdentify(), false);
                        holder.icon_zhibo.setVisibility(View.INVISIBLE);
                    }
                } else if (bool){
                    holder.icon_zhibo.setVisibility(View.VISIBLE);
                } else {
                    holder.icon_zhibo.setVisibility(View.INVISIBLE);
                }
            } catch (Exception e) {
                // A failure in the count or live lookup is only printed, and the badge then keeps
                // whatever visibility the recycled holder already had.
                e.printStackTrace();
            }



        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                // The callback fires on every tap, including taps that the fast-click check below
                // then drops, and it receives the position captured at bind time.
                if (callback != null) {
                    callback.onItemClick(position);
                }

                if (CommonUtils.isFastClick()) {
                    return;
                }

                try {

                    Conversation conversation = list.get(position);

                    // Failures from the list lookup or from navigation are printed and swallowed,
                    // so a tap does not propagate an exception.
                    conversation.navToDetail(context);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }




    @Override
    public int getItemCount() {
        return 0 + list.size();
    }

    public void remove(int position) {
        if (list.size() > 0) {
            list.remove(position);
            notifyItemRemoved(position);
            // Rebinds the rows from the removed index onward, so their click listeners capture
            // their new positions; an index outside the list throws from List.remove.
            notifyItemRangeChanged(position, list.size());
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
        int position = (int) v.getTag();
        switch (v.getId()) {

        }
    }

    /**
     * Holds the views of one ad_group_item cell; more_ll and content_rl are alternative layouts,
     * and binding a conversation shows content_rl and hides more_ll.
     */
    public class GroupViewHolder extends RecyclerView.ViewHolder {
        CircleImageView icon;
        private TextView name;
        private TextView number;
        private ImageView icon_zhibo;
        private View leftDivide;
        private View rightDivide;
        private LinearLayout more_ll;
        private RelativeLayout content_rl;

        public GroupViewHolder(final View itemView) {
            super(itemView);

            icon = itemView.findViewById(R.id.icon);
            name = itemView.findViewById(R.id.name);
            number = itemView.findViewById(R.id.number);
            icon_zhibo = itemView.findViewById(R.id.icon_zhibo);
            content_rl = itemView.findViewById(R.id.content_rl);
            more_ll = itemView.findViewById(R.id.more_ll);
            leftDivide = itemView.findViewById(R.id.left_divide);
            rightDivide = itemView.findViewById(R.id.right_divide);
        }

    }

    /**
     * Receives the adapter position of a tapped cell before the adapter opens the conversation
     * itself.
     */
    public interface ServiceGroup {

        void onItemClick(int position);

    }

    public void setGroupCallback(ServiceGroup callback) {
        this.callback = callback;
    }
    private ServiceGroup callback = null;
}

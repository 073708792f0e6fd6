/*
 * List adapter for recommended people. Each row shows the name, the reason text, an avatar, a
 * star-rank icon and an add button. Tapping add logs a user action and opens AddGroupActivity with
 * that person's IM id. Row views are recycled through a Holder stored in each view's tag. The list
 * passed in is kept by reference, not copied.
 */
package com.android.dazhihui.ui.model.stock;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.widget.CircleImageView;
import com.android.dazhihui.util.Functions;
import com.android.dazhihui.util.GroupGradeManager;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.tencent.im.activity.AddGroupActivity;

import java.util.ArrayList;

public class SearchFriendRecommendAdapter extends BaseAdapter{

    private Context mContext;
    private LayoutInflater mInflater;
    private ArrayList<SearchHuiSouPersonVo.ResultBean> mBeans;

    public SearchFriendRecommendAdapter(Context context, ArrayList<SearchHuiSouPersonVo.ResultBean > beans) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        mBeans = beans;
    }

    @Override
    public int getCount() {
        // A null list yields zero rows.
        if (mBeans != null){
            return mBeans.size();
        }
        return 0;
    }

    @Override
    public Object getItem(int i) {
        // No null check here; the list only needs indexing for positions below getCount.
        return mBeans.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        Holder holder;
        if (view == null){
            // Inflating with a null parent means the root layout params from the XML are not
            // applied.
            view = mInflater.inflate(R.layout.search_friend_recommend_list_item, null);
            holder = new Holder();
            holder.header = view.findViewById(R.id.header);
            holder.name = view.findViewById(R.id.name);
            holder.star = view.findViewById(R.id.star);
            holder.reason = view.findViewById(R.id.reason);
            holder.add = view.findViewById(R.id.add);
            view.setTag(holder);
        }else {
            holder = (Holder) view.getTag();
        }

        SearchHuiSouPersonVo.ResultBean bean = mBeans.get(i);
        holder.name.setText(bean.getName());
        // The reason line shows the bean's _src value.
        holder.reason.setText(bean.get_src());

        // 头像
        holder.header.doLoadImage(bean.getIcon(), R.drawable.nim_avatar_default);

        // 牛人榜
        holder.star.setImageResource(GroupGradeManager.getStartResource(GroupGradeManager.getInstanse().getStarInt(bean.getIm_id())));

        // 添加
        holder.add.setTag(bean.getIm_id());
        // The IM id sits in the button's tag and is read at click time. A new listener is set on
        // every bind, so a recycled row always acts on its current bean.
        holder.add.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
                Functions.statisticsUserAction("", 21019);
                String friend = (String) view.getTag();
                addFriend(friend);
            }
        });
        return view;
    }
    /**
     * A null or empty id does nothing. Otherwise it sends Type 0, GroupId = the IM id, and source
     * 3. Starting an activity from a non-Activity context would need FLAG_ACTIVITY_NEW_TASK, which
     * is not set here.
     */
    private void addFriend(String friend){
        if (TextUtils.isEmpty(friend)){
            return;
        }
        Intent intent = new Intent(mContext, AddGroupActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("Type", 0);
        bundle.putString("GroupId", friend);
        bundle.putInt("source", 3);
        intent.putExtras(bundle);
        mContext.startActivity(intent);
    }
    /**
     * Caches the row's child views so each bind skips findViewById.
     */
    static class Holder{
        CircleImageView header;// 个人头像
        TextView name;// 名称
        ImageView star;//牛人榜
        TextView reason;//添加理由
        Button add;//添加按钮
    }
}

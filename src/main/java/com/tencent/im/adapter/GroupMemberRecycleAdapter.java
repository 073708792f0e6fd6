/*
 * Fills a RecyclerView with group member cells that show an avatar, a name, and either a star
 * image or a level text; tapping a cell opens that member's personal home page. onBindViewHolder
 * sets the avatar border by role, loads the avatar through ImageLoaderManager, and picks the star
 * display from getStarLevel. Each ViewHolder keeps the last position bound to it through
 * setPosition. Its click handler reads dataList at that position and looks up the user's profile
 * in UserInfo.
 */
package com.tencent.im.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.widget.CircleImageView;
import com.android.dazhihui.ui.widget.image.ImageLoaderManager;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.tencent.im.activity.HuixinPersonalHomePageActivity;
import com.tencent.im.bean.GroupMemberGradeBean;
import com.tencent.im.utils.Utils;
import com.tencent.imsdk.TIMUserProfile;
import com.tencent.qcloud.timchat.model.UserInfo;

import java.util.List;

public class GroupMemberRecycleAdapter extends RecyclerView.Adapter<GroupMemberRecycleAdapter.ViewHolder> {

    private List<GroupMemberGradeBean> dataList;
    private LayoutInflater inflate;
    private Context mContext;
    public static final int STAR_0 = 0;
    public static final int STAR_1 = 1;
    public static final int STAR_2 = 2;
    public static final int STAR_3 = 3;
    public static final int STAR_4 = 4;
    public static final int STAR_5 = 5;
    private boolean useCache=false;

    public GroupMemberRecycleAdapter(Context context, List<GroupMemberGradeBean> list) {
        mContext = context;
        this.dataList = list;
        inflate = LayoutInflater.from(mContext);
    }

    /**
     * Swaps the list reference only; getItemCount and later binds read the new list, but nothing
     * is redrawn until the caller sends a notify call.
     */
    public void setList(List<GroupMemberGradeBean> dataList) {
        this.dataList = dataList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // With a null parent, the layout_ attributes on the item's root are not applied;
        // RecyclerView gives the item default layout params instead.
        View view = LayoutInflater.from(
                mContext).inflate(R.layout.gridview_above_itemview, null);
        ViewHolder vh = new ViewHolder(view, viewType);
        return vh;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        final GroupMemberGradeBean groupMemberBean = dataList.get(position);
        holder.name_tv.setTextColor(mContext.getResources().getColor(R.color.list_time));
        // Stored on the holder so the click handler, which runs later, can find the member bound
        // to this cell.
        holder.setPosition(position);

        //添加边框颜色判断
        if(groupMemberBean.getRoleType()== 400){
            holder.icon_iv.setBorderColor(mContext.getResources().getColor(R.color.color_red_DA4100));
            holder.icon_iv.setBorderWidth((int)mContext.getResources().getDimension(R.dimen.dip2));
        }else if(groupMemberBean.getRoleType()==300){
            holder.icon_iv.setBorderColor(mContext.getResources().getColor(R.color.color_yellow_FF9600));
            holder.icon_iv.setBorderWidth((int)mContext.getResources().getDimension(R.dimen.dip2));
        }else{
            holder.icon_iv.setBorderWidth((int)mContext.getResources().getDimension(R.dimen.dip0));
        }
        // 添加图片
        if (!TextUtils.isEmpty(groupMemberBean.getIcon())) {
            // ImageLoaderManager is given the default avatar as its fallback image; an empty icon
            // sets that same image directly.
            ImageLoaderManager.getInstance().displayImage(groupMemberBean.getIcon(), holder.icon_iv, R.drawable.nim_avatar_default);
        } else {
            holder.icon_iv.setImageResource(R.drawable.nim_avatar_default);
        }
        holder.name_tv.setText(groupMemberBean.getName());

        // 星级
        Utils.setMargins(holder.icon_iv, 0, 0, 0, 0);
        // Star levels 1 to 5 show the matching star image. Level 5 keeps the image flush at the
        // top, while levels 1 to 4 push it down 5dp. Any other value, such as 0 or 6, hides the
        // image and shows getLevel() as text instead.
        if (groupMemberBean.getStarLevel() == STAR_5) {
            holder.normal_star.setVisibility(View.INVISIBLE);
            holder.star_iv.setVisibility(View.VISIBLE);
            holder.star_iv.setImageResource(R.drawable.star_5);
            Utils.setMargins(holder.star_iv, 0, 0, 0, 0);
        }else if(groupMemberBean.getStarLevel()==STAR_4){
            holder.normal_star.setVisibility(View.GONE);
            holder.star_iv.setVisibility(View.VISIBLE);
            holder.star_iv.setImageResource(R.drawable.star_4);
            Utils.setMargins(holder.star_iv, 0, (int)mContext.getResources().getDimension(R.dimen.dip5), 0, 0);
        }else if(groupMemberBean.getStarLevel()==STAR_3){
            holder.normal_star.setVisibility(View.INVISIBLE);
            holder.star_iv.setVisibility(View.VISIBLE);
            holder.star_iv.setImageResource(R.drawable.star_3);
            Utils.setMargins(holder.star_iv, 0, (int)mContext.getResources().getDimension(R.dimen.dip5), 0, 0);
        }else if(groupMemberBean.getStarLevel()==STAR_2){
            holder.normal_star.setVisibility(View.INVISIBLE);
            holder.star_iv.setVisibility(View.VISIBLE);
            holder.star_iv.setImageResource(R.drawable.star_2);
            Utils.setMargins(holder.star_iv, 0, (int)mContext.getResources().getDimension(R.dimen.dip5), 0, 0);
        }else if(groupMemberBean.getStarLevel()==STAR_1){
            holder.normal_star.setVisibility(View.INVISIBLE);
            holder.star_iv.setVisibility(View.VISIBLE);
            holder.star_iv.setImageResource(R.drawable.star_1);
            Utils.setMargins(holder.star_iv, 0, (int)mContext.getResources().getDimension(R.dimen.dip5), 0, 0);
        }else{
            holder.normal_star.setVisibility(View.VISIBLE);
            holder.star_iv.setVisibility(View.INVISIBLE);
            holder.normal_star.setText(groupMemberBean.getLevel());
            // This fallback shifts the avatar margin; it is reset above before each bind, so a
            // recycled holder does not keep the shifted avatar.
            Utils.setMargins(holder.icon_iv, 0, (int)mContext.getResources().getDimension(R.dimen.dip15), 0, 0);
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so RecyclerView never calls onBindViewHolder, which reads
        // dataList directly.
        return dataList != null ?  dataList.size() : 0;
    }

    /**
     * Declared as an inner (non-static) class so its click handler can read the adapter's dataList
     * and mContext.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private ImageView star_iv;
        private CircleImageView icon_iv;
        private TextView name_tv;
        private TextView normal_star;
        private int position;

        public ViewHolder(View itemView, int viewType) {
            super(itemView);
            // Holds viewType until the first bind replaces it with the adapter position through
            // setPosition.
            position = viewType;
            itemView.setOnClickListener(this);
            star_iv = (ImageView) itemView.findViewById(R.id.star_iv5);
            normal_star = (TextView) itemView.findViewById(R.id.normal_star);
            icon_iv = (CircleImageView) itemView.findViewById(R.id.icon_iv);
            name_tv = (TextView) itemView.findViewById(R.id.name_tv);
        }

        public void setPosition(int position) {
            this.position = position;
        }

        @Override
        @SensorsDataInstrumented
        public void onClick(View v) {
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            // Looks up the profile by the member's user name. When UserInfo returns null, the tap
            // does nothing beyond the analytics tracking call.
            TIMUserProfile profile = UserInfo.getInstance().getProfile(dataList.get(position).getUserName());
            if(profile!=null){
                HuixinPersonalHomePageActivity.startActivity(mContext, profile.getIdentifier());
            }
        }
    }
}

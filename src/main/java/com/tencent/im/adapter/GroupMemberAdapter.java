/*
 * Binds a list of GroupMemberGradeBean into grid cells that show an avatar, a name, a role badge
 * and a star image. Each inflated cell is reused through a GridViewHolder stored as the view's
 * tag. The constructors read colours and a border width from resources once. The three-argument
 * form also sets isFromLive, which getView checks to switch to a live-room layout with white names
 * and no role badge. getView fills each cell in a fixed order: hide the badge, apply layout and
 * text colour, apply role styling, load the avatar, set the name, then set the star image chosen
 * through GroupGradeManager.
 */
package com.tencent.im.adapter;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.widget.CircleImageView;
import com.android.dazhihui.util.GroupGradeManager;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.tencent.im.bean.GroupMemberGradeBean;
import com.tencent.im.util.ScreenUtil;

import java.util.List;

public class GroupMemberAdapter extends BaseAdapter {

    private List<GroupMemberGradeBean> dataList;
    private LayoutInflater inflate;
    private Context mContext;
    /**
     * When true, cells get live-room layout params and white names, and getView skips the whole
     * role styling block.
     */
    private boolean isFromLive;

    public static final int STAR_0 = 0;
    public static final int STAR_1 = 1;
    public static final int STAR_2 = 2;
    public static final int STAR_3 = 3;
    public static final int STAR_4 = 4;
    public static final int STAR_5 = 5;
    /**
     * Read once in the constructor so getView can use color1 as the normal name colour without a
     * resource lookup per cell.
     */
    private int color1,color2,color3;
    private int BorderWidth;
    public GroupMemberAdapter(Context context, List<GroupMemberGradeBean> list) {
        mContext = context;
        this.dataList = list;
        inflate = LayoutInflater.from(mContext);
        color1 = mContext.getResources().getColor(R.color.list_time);
        color2 = mContext.getResources().getColor(R.color.color_red_DA4100);
        color3 = mContext.getResources().getColor(R.color.color_yellow_FF9600);
        BorderWidth = (int) mContext.getResources().getDimension(R.dimen.dip2);
    }

    /**
     * Chains to the two-argument constructor first, so the inflater and colours exist before
     * isFromLive is stored.
     */
    public GroupMemberAdapter(Context context, List<GroupMemberGradeBean> list,boolean isFromLive) {
        this(context, list);
        this.isFromLive = isFromLive;
    }

    /**
     * Replaces the backing list by reference only; the grid shows the new list only after the
     * caller calls notifyDataSetChanged.
     */
    public void setList(List<GroupMemberGradeBean> dataList) {
        this.dataList = dataList;
    }
    public List<GroupMemberGradeBean> getDataList() {
        return dataList;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the grid can be attached before data arrives; getItem
        // and getView still index the list directly.
        return dataList == null || dataList.size() == 0 ? 0 : dataList.size();
    }

    @Override
    public Object getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The grid only asks for positions below getCount, so when this runs the list is non-null
        // and the index is in range.
        final GroupMemberGradeBean groupMemberBean = dataList.get(position);
        GridViewHolder gridViewHolder = null;
        if (convertView == null) {
            gridViewHolder = new GridViewHolder();
            convertView = inflate.inflate(R.layout.gridview_above_itemview, null);
            gridViewHolder.star_iv1 = (ImageView) convertView.findViewById(R.id.star_iv1);
            gridViewHolder.normal_star = (TextView) convertView.findViewById(R.id.normal_star);
            gridViewHolder.icon_iv = (CircleImageView) convertView.findViewById(R.id.icon_iv);
            gridViewHolder.role_label = (TextView) convertView.findViewById(R.id.role_label);
            gridViewHolder.name_tv = (TextView) convertView.findViewById(R.id.name_tv);
            gridViewHolder.rl_item = (RelativeLayout) convertView.findViewById(R.id.rl_item);
            // Each holder owns its own GradientDrawable because the role branches recolour it on
            // every bind; one shared drawable would recolour every visible badge at once.
            gridViewHolder.drawable = new GradientDrawable();
            gridViewHolder.drawable.setCornerRadius(mContext.getResources().getDimension(R.dimen.dip10));
            convertView.setTag(gridViewHolder);
        } else {
            gridViewHolder = (GridViewHolder) convertView.getTag();
        }
        // Hidden at the start of every bind so a recycled cell that showed an owner badge does not
        // keep it for a plain member; the role branches below make it visible again.
        gridViewHolder.role_label.setVisibility(View.GONE);
        if(isFromLive) {
            // Live mode replaces the layout params on each bind: 10dp side margins on the item,
            // and a fixed 40x40dp avatar centred horizontally, 15dp below the top.
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT
                    ,ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.setMargins(ScreenUtil.dip2px(10f),0,ScreenUtil.dip2px(10f),0);
            gridViewHolder.rl_item.setLayoutParams(lp);

            RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(ScreenUtil.dip2px(40f)
                    ,ScreenUtil.dip2px(40f));
            lp1.setMargins(0,ScreenUtil.dip2px(15f),0,0);
            lp1.addRule(RelativeLayout.CENTER_HORIZONTAL);
            gridViewHolder.icon_iv.setLayoutParams(lp1);

            gridViewHolder.name_tv.setTextColor(mContext.getResources().getColor(com.solvator.app.sdk.R.color.white));
        } else {
            gridViewHolder.name_tv.setTextColor(color1);
        }
        // Roles are checked in order: role type 400 (red 群主 label), then 300 (yellow 管理员 label),
        // then the robot flag (blue 机器人 label, stars hidden). A robot whose role type is 400
        // therefore gets the owner styling.
        if(!isFromLive) {
            if (groupMemberBean.getRoleType() == 400) {
                gridViewHolder.drawable.setColor(mContext.getResources().getColor(R.color.color_red_DA4100));
                gridViewHolder.role_label.setVisibility(View.VISIBLE);
                gridViewHolder.role_label.setBackgroundDrawable(gridViewHolder.drawable);
                gridViewHolder.role_label.setText("群主");
                gridViewHolder.icon_iv.setBorderColor(mContext.getResources().getColor(R.color.color_red_DA4100));
                gridViewHolder.icon_iv.setBorderWidth((int) mContext.getResources().getDimension(R.dimen.dip2));
                gridViewHolder.star_iv1.setVisibility(View.VISIBLE);
            } else if (groupMemberBean.getRoleType() == 300) {
                gridViewHolder.drawable.setColor(mContext.getResources().getColor(R.color.color_yellow_FF9600));
                gridViewHolder.role_label.setVisibility(View.VISIBLE);
                gridViewHolder.role_label.setBackgroundDrawable(gridViewHolder.drawable);
                gridViewHolder.role_label.setText("管理员");
                gridViewHolder.icon_iv.setBorderColor(mContext.getResources().getColor(R.color.color_yellow_FF9600));
                gridViewHolder.icon_iv.setBorderWidth((int) mContext.getResources().getDimension(R.dimen.dip2));
                gridViewHolder.star_iv1.setVisibility(View.VISIBLE);
            } else if (groupMemberBean.isRobot()) {
                gridViewHolder.drawable.setColor(mContext.getResources().getColor(R.color.color_blue_238EFA));
                gridViewHolder.role_label.setVisibility(View.VISIBLE);
                gridViewHolder.role_label.setBackgroundDrawable(gridViewHolder.drawable);
                gridViewHolder.role_label.setText("机器人");
                gridViewHolder.icon_iv.setBorderColor(mContext.getResources().getColor(R.color.color_blue_238EFA));
                gridViewHolder.icon_iv.setBorderWidth((int) mContext.getResources().getDimension(R.dimen.dip2));
                gridViewHolder.star_iv1.setVisibility(View.GONE);

            } else {
                // The border width is set to zero so a recycled cell that framed an owner or admin
                // avatar now shows a plain avatar.
                gridViewHolder.icon_iv.setBorderWidth(0);
                gridViewHolder.star_iv1.setVisibility(View.VISIBLE);
            }
        }
        // 添加图片
        if (!TextUtils.isEmpty(groupMemberBean.getIcon())) {
            // For a non-empty icon URL, Glide shows the default avatar until the load finishes and
            // does not write the image to its disk cache.
            RequestOptions options = new RequestOptions()
                    .placeholder(R.drawable.nim_avatar_default)
                    .diskCacheStrategy(DiskCacheStrategy.NONE);
            Glide.with(mContext)
                    .load(groupMemberBean.getIcon())
                    .apply(options)
                    .into(gridViewHolder.icon_iv);

        } else {
            // A null or empty icon sets the default avatar directly, which also replaces any image
            // left over from a recycled cell.
            gridViewHolder.icon_iv.setImageResource(R.drawable.nim_avatar_default);
        }
        gridViewHolder.name_tv.setText(groupMemberBean.getName());
        // The star image comes from the member's user name through GroupGradeManager, not from the
        // bean's star level. It is set even when the star view is hidden.
        int r = GroupGradeManager.getStartResource(GroupGradeManager.getInstanse()
                .getStarInt(groupMemberBean.getUserName()));
        gridViewHolder.star_iv1.setImageResource(r);
        return convertView;
    }
}

package com.tencent.im.activity;

import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.UserManager;
import com.android.dazhihui.ui.screen.AdvertBaseActivity;
import com.android.dazhihui.ui.widget.CircleImageView;
import com.android.dazhihui.ui.widget.NoScrollGridView;
import com.android.dazhihui.ui.widget.image.ImageLoaderManager;
import com.android.dazhihui.util.GroupGradeManager;
import com.android.dazhihui.util.GroupSetManager;
import com.welnonia.widget.TagAdapter;
import com.welnonia.widget.TagFlowLayout;
import com.tencent.im.bean.GroupAssociatedBean;
import com.tencent.im.bean.GroupBindTypeBean;
import com.tencent.im.bean.GroupMemberGradeBean;
import com.tencent.im.view.HuiXinHeader;
import com.tencent.im.view.PropCardView;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMGroupMemberInfo;
import com.tencent.imsdk.ext.group.TIMGroupDetailInfo;
import com.tencent.imsdk.ext.group.TIMGroupDetailInfoResult;
import com.tencent.imsdk.ext.group.TIMGroupManagerExt;
import com.tencent.qcloud.timchat.model.FriendshipInfo;
import com.tencent.qcloud.timchat.model.UserInfo;
import java.util.ArrayList;
import java.util.List;
import java.util.Observer;

public class IMGroupSettingActivity extends AdvertBaseActivity implements HuiXinHeader.TitleCreator, Observer {

    private String groupId;
    private LayoutInflater inflate;
    private List<TIMGroupMemberInfo> memberInfoList;
    private TIMGroupDetailInfo groupDetailInfo = null;
    private List<TIMGroupDetailInfoResult> groupInfoList;
    private int bindType = 0;
    private List<GroupBindTypeBean> stockList;
    private GroupSetManager groupSetManager;
    private boolean needIncom;
    private View view1;

    @Override
    public void getTitle(HuiXinHeader head) {
    }

    @Override
    protected void init(Bundle savedInstanceState) {


	}

    private void modifyGroupName() {
        getOwnerId();
        String groupName;
        String nickName = UserManager.getInstance().getNickName();
        // Falls back to the account user name when no nickname is set.
        if (TextUtils.isEmpty(nickName)) {
            nickName = UserManager.getInstance().getUserName();
        }
        if (!TextUtils.isEmpty(nickName)) {
            // Names over six characters are cut to their first five and marked with "...". For
            // example, a seven-character nickname becomes five characters plus "...自选股群".
            if (nickName.length() > 6) {
                nickName=nickName.substring(0, 5);
                groupName = nickName+"...自选股群";
            } else {
                groupName = nickName+"自选股群";
            }
        } else {
            groupName = nickName+"自选股群";
        }

        TIMCallBack callBack = new TIMCallBack() {
            @Override
            public void onError(int i, String s) {
                Log.d("IMGroupSettingActivity", "code = " + i + ", desc = " + s);
            }

            @Override
            public void onSuccess() {
                //群设置的时候都更新一下
                updateView(0);
            }
        };
        // The modify request targets the current groupId, so groupId must be set before this runs.
        TIMGroupManagerExt.ModifyGroupInfoParam param = new TIMGroupManagerExt.ModifyGroupInfoParam(groupId);
        param.setGroupName(groupName);
        TIMGroupManagerExt.getInstance().modifyGroupInfo(param, callBack);
    }


    private boolean isLimit;
    private int mEnterPrice = 0;//=0 ,不需要付费

    private boolean searchIncomFinish;

    private void requestIncomInfo() {
        groupSetManager.requestGroupEnterSet(groupId, new GroupSetManager.GroupEnterSetCallBack() {

            @Override
            public void handleResult(String ret_code, String need_incom, Double house_rate, String limit,
                                     String time, List<GroupAssociatedBean> stock_list, int enter_price) {
                // Only ret_code "0" updates the entry settings. Any other code leaves isLimit,
                // mEnterPrice and needIncom unchanged.
                if ("0".equals(ret_code)) {
                    // Entry counts as limited when any of these holds: need_incom is "1", the
                    // entry price is above zero, or limit is "1". isLimit is set to true here and
                    // is never cleared in this method.
                    if ("1".equals(need_incom) || enter_price > 0 || "1".equals(limit)) {
                        isLimit = true;
                    }
                    mEnterPrice = enter_price;
                    if ("1".equals(need_incom)) {
                        needIncom = true;
                    } else {
                        needIncom = false;
                    }
                }else{
                    Log.d("IMGroupSettingActivity", "入群设置信息查询失败");
                }
                // Set on both success and failure, so it marks that the reply arrived, not that it
                // succeeded.
                searchIncomFinish = true;
            }
        });
    }




    /**
     * Looks up the owner from three sources in order, using the first non-empty result: the group
     * info list, then the member with role 400, then the detail info. Returns "" when none of them
     * gives an owner.
     */
    private String getOwnerId() {
        String hostID = "";
        if (groupInfoList != null && groupInfoList.size() > 0) {
            hostID = groupInfoList.get(0).getGroupOwner();
        }
        if (TextUtils.isEmpty(hostID) && memberInfoList != null) {
            for (TIMGroupMemberInfo info : memberInfoList) {
                // 400 is the same role value the grid labels as owner.
                if (400 == info.getRole()) {
                    hostID = info.getUser();
                    break;
                }
            }
        }
        if (TextUtils.isEmpty(hostID) && groupDetailInfo != null) {
            hostID = groupDetailInfo.getGroupOwner();
        }

        return hostID;
    }


    /**
     * Maps bindType to a display name. Values 1, 2, 3 and 5 have fixed names. For 4, the name of
     * the first bound stock is used, or "其他品种群" if the stock list is empty or null. Any other
     * value gives "普通群".
     */
    private String getGroupTypeName() {
        String ret = "普通群";
        if (bindType == 1) {
            ret = "自选股群";
        } else if (bindType == 3) {
            ret = "股票指数群";
        } else if (bindType == 2) {
            ret = "主题板块群";
        } else if (bindType == 5) {
            ret = "基金群";
        } else if (bindType == 4) {
            ret = (stockList != null && stockList.size() > 0) ? stockList.get(0).getName() : "其他品种群";
        }
        return ret;
    }

    // Friend remark name first, then the cached profile nickname, else the raw account id
    private String getMemberName(String account) {
        // Friends show their profile name. Otherwise the nickname from the cached profile is used
        // if one exists. If neither applies, the account id is returned as is.
        if (FriendshipInfo.getInstance().isFriend(account)) {
            account = FriendshipInfo.getInstance().getProfile(account).getName();
        } else if (UserInfo.getInstance().getProfile(account) != null) {
            account = UserInfo.getInstance().getProfile(account).getNickName();
        }
        return account;
    }

	class ViewHolder {
        TextView title_tv, info_tv;
        CheckBox switchButton;
        LinearLayout head_ll;
        CircleImageView head_portrait_iv, group_icon_iv, product_icon_iv;
        RelativeLayout info_rl, stock_layout;
        RelativeLayout member_more, robot_more, member_loading;
        NoScrollGridView member_gv;
        ImageView addStock, code_iv,arrow_iv;
        TagFlowLayout mTflStock;
        TagAdapter mTflStockAdapter;
        TextView stockType;
        TextView groupid_tv;

        TextView name_tv;
        CircleImageView group_owner_iv;
        LinearLayout introduce_rl,item_rl;
        TextView introduce_tv;
        ImageView intro_arrow_iv;
        View propCardLayout;
        PropCardView propCardView;
        View dividerLine;
        LinearLayout robot_empty_layout;
    }

    public class MyAdapter extends BaseAdapter {
        public String[] listname;

        public void setListName(String[] listname) {
            this.listname = listname;
        }

        public String[] getListname() {
            return listname;
        }

        @Override
        public int getCount() {
            return listname.length;
        }

        @Override
        public Object getItem(int arg0) {
            // Returns null when listname is null or empty, instead of indexing into it.
            if (null != listname && listname.length > 0) {
                return listname[arg0];
            } else {
                return null;
            }

        }

    }

    class GridAdapter extends BaseAdapter {
        private ArrayList<GroupMemberGradeBean> dataList;

        public GridAdapter(ArrayList<GroupMemberGradeBean> dataList2) {
            dataList = dataList2;
        }

        public void setDataList(ArrayList<GroupMemberGradeBean> dataList2) {
            dataList = dataList2;
        }

        public List<GroupMemberGradeBean> getDataList() {
            return dataList;
        }

        @Override
        public int getCount() {
            // The adapter's size follows dataList directly. After setDataList, the caller has to
            // refresh the grid for the change to show.
            return dataList.size();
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
            GridViewHolder mGridViewHolder;
            View view = convertView;
            if (view == null) {
                mGridViewHolder = new GridViewHolder();
                view = inflate.inflate(R.layout.gridview_above_itemview, null);
                mGridViewHolder.star_iv = (ImageView) view.findViewById(R.id.star_iv1);
                mGridViewHolder.normal_star = (TextView) view.findViewById(R.id.normal_star);
                mGridViewHolder.icon_iv = (CircleImageView) view.findViewById(R.id.icon_iv);
                mGridViewHolder.role_label = (TextView) view.findViewById(R.id.role_label);
                mGridViewHolder.name_tv = (TextView) view.findViewById(R.id.name_tv);

                // Each holder owns one GradientDrawable, so recoloring it for one role never
                // touches another cell's label.
                mGridViewHolder.drawable = new GradientDrawable();
                mGridViewHolder.drawable.setCornerRadius(getResources().getDimension(R.dimen.dip10));
                view.setTag(mGridViewHolder);
            } else {
                mGridViewHolder = (GridViewHolder) view.getTag();
            }
            // Cells are recycled through convertView, so the role label is hidden first. Only the
            // owner (400) and admin (300) branches below make it visible again.
            mGridViewHolder.role_label.setVisibility(View.GONE);
            GroupMemberGradeBean bean = dataList.get(position);
            mGridViewHolder.name_tv.setTextColor(getResources().getColor(R.color.list_time));
            // Name width is fixed at four ems, so long names take the same space in every grid
            // cell.
            mGridViewHolder.name_tv.setEms(4);
            // The "邀请" and "删除" entries are action cells, not members. They show a fixed icon with
            // an empty name and no star.
            if (bean.getName().equals("邀请")) {
                mGridViewHolder.star_iv.setVisibility(View.GONE);
                mGridViewHolder.normal_star.setVisibility(View.GONE);
                mGridViewHolder.icon_iv.setImageResource(R.drawable.invitation);
                mGridViewHolder.name_tv.setText("");
            } else if (bean.getName().equals("删除")) {
                mGridViewHolder.star_iv.setVisibility(View.GONE);
                mGridViewHolder.normal_star.setVisibility(View.GONE);
                mGridViewHolder.icon_iv.setImageResource(R.drawable.delete);
                mGridViewHolder.name_tv.setText("");
            } else {
                // Role 400 is the value labelled "群主" here, and 300 is labelled "管理员". Both get a
                // coloured label backed by the holder's own rounded drawable, and an avatar border
                // of the same colour.
                if (bean.getRoleType() == 400) {
                    mGridViewHolder.drawable.setColor(getResources().getColor(R.color.color_red_DA4100));
                    mGridViewHolder.role_label.setVisibility(View.VISIBLE);
                    mGridViewHolder.role_label.setBackgroundDrawable(mGridViewHolder.drawable);
                    mGridViewHolder.role_label.setText("群主");
                    mGridViewHolder.icon_iv.setBorderColor(getResources().getColor(R.color.color_red_DA4100));
                    mGridViewHolder.icon_iv.setBorderWidth((int) getResources().getDimension(R.dimen.dip2));
                    mGridViewHolder.star_iv.setVisibility(View.VISIBLE);
                } else if (bean.getRoleType() == 300) {
                    mGridViewHolder.drawable.setColor(getResources().getColor(R.color.color_yellow_FF9600));
                    mGridViewHolder.role_label.setVisibility(View.VISIBLE);
                    mGridViewHolder.role_label.setBackgroundDrawable(mGridViewHolder.drawable);
                    mGridViewHolder.role_label.setText("管理员");
                    mGridViewHolder.icon_iv.setBorderColor(getResources().getColor(R.color.color_yellow_FF9600));
                    mGridViewHolder.icon_iv.setBorderWidth((int) getResources().getDimension(R.dimen.dip2));
                    mGridViewHolder.star_iv.setVisibility(View.VISIBLE);
                } else {
                    // Robot members get no star. The border width is reset to zero only for
                    // ordinary human members.
                    if (bean.isRobot()) { //机器人
                        mGridViewHolder.star_iv.setVisibility(View.GONE);
                    } else {
                        mGridViewHolder.icon_iv.setBorderWidth((int) getResources().getDimension(R.dimen.dip0));
                        mGridViewHolder.star_iv.setVisibility(View.VISIBLE);
                    }
                }
                if (!TextUtils.isEmpty(bean.getIcon())) {
                    ImageLoaderManager.getInstance().displayImage(bean.getIcon(), mGridViewHolder.icon_iv, R.drawable.nim_avatar_default);
                } else {
                    mGridViewHolder.icon_iv.setImageResource(R.drawable.nim_avatar_default);
                }
                mGridViewHolder.name_tv.setText(bean.getName());
            }
            // Every cell, including the invite and delete entries, gets its star image from the
            // grade lookup on the bean's user name. A hidden star_iv still gets a resource set, so
            // hiding it is the only thing that keeps it off screen.
            int starResID = GroupGradeManager.getStartResource(GroupGradeManager.getInstanse().getStarInt(bean.getUserName()));
            mGridViewHolder.star_iv.setImageResource(starResID);
            mGridViewHolder.normal_star.setVisibility(View.GONE);
            return view;
        }

    }


    class GridViewHolder {
        private ImageView star_iv;
        private TextView normal_star;
        private CircleImageView icon_iv;
        private TextView role_label;
        private TextView name_tv;
        private GradientDrawable drawable;
    }

    public class YixinStockData {
        public String name;
        public String code;
        public int type;
    }

}

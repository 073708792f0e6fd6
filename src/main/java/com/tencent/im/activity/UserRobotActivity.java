/*
 * Screen for viewing and editing which robots are attached to the account id passed as the
 * "GroupId" extra. The full set comes from IMMessageManager's friends-class robot list. The in-use
 * ids are fetched through GroupSetManager and resolved into addList, and moreList holds the
 * remaining robots. Two MyAdapter instances show the two lists, and tapping a row's icon moves a
 * robot between them through refreshViews. Paid robots the user cannot use open their page instead
 * of being added. Tapping the header's right button while editing sends the in-use ids back once
 * they have loaded, then closes the screen.
 */
package com.tencent.im.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.screen.BaseActivity;
import com.android.dazhihui.ui.screen.ColorScheme;
import com.android.dazhihui.ui.widget.CircleImageView;
import com.android.dazhihui.ui.widget.NoScrollListView;
import com.android.dazhihui.ui.widget.image.ImageLoaderManager;
import com.android.dazhihui.util.Functions;
import com.android.dazhihui.util.GroupSetManager;
import com.android.dazhihui.util.LinkageJumpUtil;
import com.tencent.im.helper.IMMessageManager;
import com.tencent.im.model.SystemUserVo;
import com.tencent.im.utils.TollRobotUtil;
import com.tencent.im.view.HuiXinHeader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * @Description 用户机器人
 */

public class UserRobotActivity extends BaseActivity implements HuiXinHeader.TitleCreator {
    //预览用户机器人 & 编辑用户机器人为同一个界面
    private static final String TAG = "UserRobotActivity";
    private HuiXinHeader mHuiXinHeader;
    private NoScrollListView delete_list;
    private NoScrollListView more_list;
    private TextView add_tv;
    private TextView num_tv;
    private TextView more_tv;
    private LayoutInflater inflate;
    /**
     * Robots currently in use, shown by myAdapter0; its order is the order of the ids later sent
     * by setUserRobot.
     */
    private ArrayList<SystemUserVo> addList = new ArrayList<>();
    /**
     * Robots available to add, shown by myAdapter1; after refreshRobotsInfo this field refers to
     * the same list object as tmpList.
     */
    private ArrayList<SystemUserVo> moreList = new ArrayList<>();
    /**
     * Scratch list used to compute robotsList minus addList.
     */
    private ArrayList<SystemUserVo> tmpList = new ArrayList<>();
    /**
     * Every robot of the friends class; may be null, in which case the available list stays empty.
     */
    private List<SystemUserVo> robotsList;
    private MyAdapter myAdapter0;
    private MyAdapter myAdapter1;
    private GroupSetManager groupSetManager;
    private String accid;
    /**
     * Read by the adapters at bind time to decide whether add/remove icons show, so a change needs
     * notifyDataSetChanged to take effect.
     */
    private boolean isEdit = false;
    private boolean editRobots; //是否编辑过机器人
    /**
     * Set only after the in-use list has been parsed successfully; it gates sending the list back.
     */
    private boolean robotsLoaded; //正在使用的机器人列表是否已加载

    /**
     * Nothing is done here; setup happens in onCreate.
     */
    @Override
    protected void init(Bundle bundle) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.group_robot_activity);
        Functions.statisticsUserAction("", 20666);
        // Edit mode is on from the start, so the header's right text is 完成 and rows show their
        // icons.
        isEdit = true;  //默认为编辑模式
        findViews();
        initData();

    }

    private void findViews() {
        mHuiXinHeader = findViewById(R.id.dzh_header);
        mHuiXinHeader.create(this, this);
        add_tv = (TextView) findViewById(R.id.add_tv);
        num_tv = (TextView) findViewById(R.id.num_tv);
        more_tv = (TextView) findViewById(R.id.more_tv);
        delete_list = (NoScrollListView) findViewById(R.id.delete_list);
        more_list = (NoScrollListView) findViewById(R.id.more_list);
    }

    private void initData() {
        // Filled by startActivity below under the same key.
        accid = getIntent().getStringExtra("GroupId");
        groupSetManager = new GroupSetManager(null, null);
        //获取机器人列表
        robotsList = IMMessageManager.getInstance().getRobotListByClassId(IMMessageManager.CLASSID_FRIENDS);
        // initViews must run before refreshRobotsInfo, which uses both adapters. The fetch is
        // asynchronous, so the first refresh shows every robot as available until the reply
        // arrives.
        initViews();
        getUserRobotList();
        refreshRobotsInfo();
        // Set before the lists are first drawn, since getView inflates rows with it.
        inflate = LayoutInflater.from(this);
    }

    //请求群机器人列表
    private void getUserRobotList() {
        // Result code "0" means success, and the result is a JSON array of robot account ids. Ids
        // that getRobot cannot resolve are left out of addList.
        groupSetManager.getUserRobotRequest(accid, new GroupSetManager.HandleCallBack() {
            @Override
            public void handleResult(String resultCode, String result) {
                Log.d(TAG, "getUserRobotList handleResult code =" + resultCode + " result = " + result);
                if ("0".equals(resultCode)) {
                    try {
                        JSONArray jsonArray = new JSONArray(result);
                        addList.clear();
                        if (jsonArray.length() > 0) {
                            for (int i = 0; i < jsonArray.length(); i++) {
                                SystemUserVo systemUserVo = IMMessageManager.getInstance().getRobot(jsonArray.optString(i));
                                if (systemUserVo != null) {
                                    addList.add(systemUserVo);
                                }
                            }
                        }
                        // Recomputes the available list against the fetched in-use list. A parse
                        // failure skips this, so robotsLoaded stays false.
                        refreshRobotsInfo();
                        robotsLoaded = true;
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            }
        });
    }

    private void initViews() { //添加机器人 正在使用机器人
        // This first count is the total number of robots; refreshRobotsInfo and any add or remove
        // overwrite it with the number in use.
        num_tv.setText("(" + ((robotsList == null) ? 0 : robotsList.size()) + "个)");
        myAdapter0 = new MyAdapter();
        myAdapter0.setAdd(false);
        myAdapter0.setRobotsList(addList);
        delete_list.setAdapter(myAdapter0);
        myAdapter1 = new MyAdapter();
        myAdapter1.setAdd(true);
        myAdapter1.setRobotsList(moreList);
        more_list.setAdapter(myAdapter1);
        delete_list.addFooterView(new ViewStub(UserRobotActivity.this));
        more_list.addFooterView(new ViewStub(UserRobotActivity.this));
    }

    /**
     * Rebuilds the available list as robotsList minus addList, with removeAll matching by
     * SystemUserVo equality. Example: robots [A,B,C] and addList [B] give moreList [A,C] and the
     * count text "(1个)".
     */
    private void refreshRobotsInfo() {
        moreList.clear();
        tmpList.clear();
        if (robotsList != null && robotsList.size() > 0) {
            for (int i = 0; i < robotsList.size(); i++) {
                tmpList.add(robotsList.get(i));
            }
            tmpList.removeAll(addList);
            moreList = tmpList;
        }
        myAdapter0.setRobotsList(addList);
        myAdapter0.notifyDataSetChanged();
        myAdapter1.setRobotsList(moreList);
        myAdapter1.notifyDataSetChanged();
        num_tv.setText("(" + addList.size() + "个)");
        refreshTips();
    }

    //添加或者删除对应机器人
    private void refreshViews(boolean isAdd, SystemUserVo vo) {
        // Adding is allowed when the robot is free (isPaid "0") or TollRobotUtil.hasLimit approves
        // its isPaid value.
        if (isAdd) {
            //增加或者升级继续添加机器人
            if ("0".equals(vo.getIsPaid()) || TollRobotUtil.hasLimit(UserRobotActivity.this, vo.getIsPaid())) {
                //免费、有vip
                addList.add(vo);
                // The robot leaves the available list and goes to the end of the in-use list.
                moreList.remove(vo);
                refreshTips();
                myAdapter0.setRobotsList(addList);
                myAdapter1.setRobotsList(moreList);
                myAdapter0.notifyDataSetChanged();
                myAdapter1.notifyDataSetChanged();
                num_tv.setText("(" + addList.size() + "个)");
            } else {
                //升级添加机器人
                LinkageJumpUtil.gotoPageAdv(vo.getAndroidUrl(), UserRobotActivity.this, "", null);
            }
        } else {
            // Removal needs no permission check: the robot goes to the end of the available list.
            addList.remove(vo);
            moreList.add(vo);
        }
        // Shared refresh for every path. On the upgrade path the lists are unchanged, so only the
        // views are redrawn.
        refreshTips();
        myAdapter0.setRobotsList(addList);
        myAdapter1.setRobotsList(moreList);
        myAdapter0.notifyDataSetChanged();
        myAdapter1.notifyDataSetChanged();
        num_tv.setText("(" + addList.size() + "个)");

    }


    /**
     * 刷新提示文字
     */
    private void refreshTips() {
        // The in-use heading and count are hidden when no robot is in use.
        if (addList.size() > 0) {
            if (add_tv.getVisibility() != View.VISIBLE) {
                add_tv.setVisibility(View.VISIBLE);
            }
            if (num_tv.getVisibility() != View.VISIBLE) {
                num_tv.setVisibility(View.VISIBLE);
            }

        } else {
            add_tv.setVisibility(View.GONE);
            num_tv.setVisibility(View.GONE);
        }

        // The available heading is hidden once every robot is in use.
        if (moreList.size() <= 0) {
            more_tv.setVisibility(View.GONE);
        } else {
            if (more_tv.getVisibility() != View.VISIBLE) {
                more_tv.setVisibility(View.VISIBLE);
            }
        }
    }

    //设置用户机器人列表
    private void setUserRobot() {
        // Sends the in-use ids in display order; the server's reply is only logged, and the screen
        // may already be closing.
        Functions.statisticsUserAction("", 20757);
        ArrayList<String> robotIds = new ArrayList<>();
        for (SystemUserVo vo : addList) {
            robotIds.add(vo.getAccid());
        }
        new GroupSetManager(null, null).setUserRobotRequest(accid, robotIds, new GroupSetManager.CallBack() {
            @Override
            public void handleResult(String resultCode) {
                Log.d(TAG, "setUserRobot   handleResult   code = " + resultCode);
            }
        });
    }

    @Override
    public void getTitle(HuiXinHeader headerView) {

    }

    @Override
    public void createTitleObj(Context context, HuiXinHeader.TitleObjects titleData) {
        titleData.style = 16424;

        titleData.mTitle = "用户机器人";
        if (isEdit) {
            titleData.mRightStr = "完成";
        } else {
            titleData.mRightStr = "编辑";
        }

        titleData.mListener = new HuiXinHeader.OnChildClickedListener() {
            @Override
            public boolean OnChildClick(View view) {
                // Tag 0 closes the screen. Tag 3 toggles edit mode.
                switch ((Integer) view.getTag()) {
                    case 0: {
                        finish();
                    }
                    break;
                    case 3: {
                        isEdit = !isEdit;
                        if (!isEdit) { //编辑完成
                            if (editRobots) {
                                editRobots = false;
                                // Result code 6 is set only when editRobots is true.
                                setResult(6);
                            }
                            // Once the in-use list has loaded, leaving edit mode sends the current
                            // in-use ids, even if nothing changed, and then closes without waiting
                            // for the reply.
                            if (robotsLoaded) {
                                setUserRobot();
                            }

                            // Leaving edit mode always closes the screen.
                            finish();

                        } else {
                            // Entering edit mode relabels the button and redraws both lists so the
                            // icons appear.
                            mHuiXinHeader.setRightText("完成");

                            myAdapter0.notifyDataSetChanged();
                            myAdapter1.notifyDataSetChanged();
                        }

                    }
                    break;
                }
                return true;
            }
        };


    }

    @Override
    protected void changeLookFace(ColorScheme scheme) {
        super.changeLookFace(scheme);
        mHuiXinHeader.changeLookFace(scheme);
    }

    /**
     * Starts this screen with the account id under the key initData reads.
     */
    public static void startActivity(Context context, String groupId) {
        Intent starter = new Intent(context, UserRobotActivity.class);
        starter.putExtra("GroupId", groupId);
        context.startActivity(starter);
    }

    /**
     * Serves both lists: isAdd picks the icon and the level tag, and tells refreshViews which
     * direction a click moves the robot.
     */
    class MyAdapter extends BaseAdapter {
        private ArrayList<SystemUserVo> robotsList;
        private boolean isAdd;

        /**
         * Keeps the list reference rather than a copy, so later changes to that list appear on the
         * next notifyDataSetChanged.
         */
        public void setRobotsList(ArrayList<SystemUserVo> robotsList) {
            this.robotsList = robotsList;
        }

        public void setAdd(boolean isAdd) {
            this.isAdd = isAdd;
        }

        @Override
        public int getCount() {
            return robotsList == null ? 0 : robotsList.size();
        }

        @Override
        public Object getItem(int position) {
            // Valid only for 0 to getCount() - 1.
            return robotsList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Rows are recycled through the ViewHolder stored in the view's tag, so every field
            // set below must be set on each bind.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = inflate.inflate(R.layout.group_robot_item, null);
                holder.delete_iv = convertView.findViewById(R.id.delete_iv); //删除
                holder.robot_icon_iv = (CircleImageView) convertView.findViewById(R.id.robot_icon_iv);
                holder.robot_name_tv = (TextView) convertView.findViewById(R.id.robot_name_tv);
                holder.tv_level = (TextView) convertView.findViewById(R.id.tv_level);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            //显示对应的机器人icon、name
            holder.robot_name_tv.setText(robotsList.get(position).getName());
            if (!TextUtils.isEmpty(robotsList.get(position).getIcon())) {
                ImageLoaderManager.getInstance().displayImage(robotsList.get(position).getIcon(), holder.robot_icon_iv, R.drawable.group_icon);
            } else {
                holder.robot_icon_iv.setImageResource(R.drawable.group_icon);
            }

            if (isEdit) {//编辑
                holder.delete_iv.setVisibility(View.VISIBLE);  //可删除
                if (isAdd) {
                    holder.delete_iv.setImageResource(R.drawable.add_robot);
                    //已有权限
                    if ("0".equals(robotsList.get(position).getIsPaid())) {
                        holder.tv_level.setVisibility(View.INVISIBLE);
                    } else {
                        holder.tv_level.setVisibility(View.VISIBLE);
                        holder.tv_level.setText(robotsList.get(position).getLevel() + "星用户开启");
                    }
                } else {
                    holder.delete_iv.setImageResource(R.drawable.delete_robot);
                }

                holder.tv_level.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //打开地址
                        LinkageJumpUtil.gotoPageAdv(robotsList.get(position).getAndroidUrl(), UserRobotActivity.this, "", null);
                    }
                });

                //点击添加或者删除对应的机器人
                holder.delete_iv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (isAdd) {
                            Functions.statisticsUserAction("", 20668);

                        } else {
                            Functions.statisticsUserAction("", 20667);
                        }
                        if (robotsList.size() > 0) {
                            try {
                                refreshViews(isAdd, robotsList.get(position));
                            } catch (IndexOutOfBoundsException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
            } else {
                // Outside edit mode rows show only icon and name.
                holder.delete_iv.setVisibility(View.GONE);
            }
            return convertView;
        }
    }

    /**
     * Holds a row's views so recycled rows skip findViewById.
     */
    class ViewHolder {
        ImageView delete_iv;
        CircleImageView robot_icon_iv;
        TextView robot_name_tv;
        TextView tv_level;
    }
}

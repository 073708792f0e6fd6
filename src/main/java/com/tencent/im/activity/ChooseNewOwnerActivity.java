/*
 * Shows a group's members in a searchable grid, either to pick a new owner (type 0) or to browse
 * members and open a member's detail screen (type 1). initData reads the launch extras and, when
 * the passed member list is missing, empty or exactly 500 long, fetches the list from the IM SDK
 * instead. initUserList rebuilds userList from membersList, gradeLists and the cached profiles,
 * sorts it and inserts robots, and it runs again each time members or grades arrive. filterData
 * and initViews push a filtered or full copy into the one adapter. Picking a new owner goes
 * through a confirm dialog, a mute check and the transfer request, then finishes with result 8.
 */
package com.tencent.im.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;

import com.android.dazhihui.R;
import com.android.dazhihui.HuiXinLoginManager;
import com.android.dazhihui.ui.screen.BaseActivity;
import com.android.dazhihui.ui.screen.ColorScheme;
import com.android.dazhihui.ui.widget.BaseDialog;
import com.android.dazhihui.util.CommonUtils;
import com.android.dazhihui.util.Functions;
import com.android.dazhihui.util.GroupSetManager;
import com.tencent.im.adapter.GroupMemberAdapter;
import com.tencent.im.bean.GroupMemberGradeBean;
import com.tencent.im.bean.GroupMemberInfo;
import com.tencent.im.bean.GroupMemberLevelBean;
import com.tencent.im.helper.ComparatorMembers;
import com.tencent.im.helper.IMMessageManager;
import com.tencent.im.helper.SoftKeyboardStateHelper;
import com.tencent.im.model.SystemUserVo;
import com.tencent.im.util.ChineseToEnglish;
import com.tencent.im.util.UserPinyinComparator;
import com.tencent.im.view.HuiXinHeader;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMGroupMemberInfo;
import com.tencent.imsdk.TIMUserProfile;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.imsdk.ext.group.TIMGroupManagerExt;
import com.tencent.qcloud.timchat.model.UserInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 选择新的群主
 */
public class ChooseNewOwnerActivity extends BaseActivity implements HuiXinHeader.TitleCreator {
    /**
     * Log tag, also passed as the tag to modifyGroupMemberInfoSetSilence.
     */
    private static final String tag = "ChooseNewOwnerActivity";
    private EditText et_search;
    private GridView gridview_member;
    private GroupSetManager manager;
    /**
     * Rows currently built for display, with robots included; rebuilt as a new list on every
     * initUserList call, and read by filterData and modifyGroupOwner.
     */
    private List<GroupMemberGradeBean> userList;
    /**
     * Only passed on to the member detail screen; not otherwise read here.
     */
    private int source;

    private int type;//0:选择新群主,1:群成员列表查看和调整
    /**
     * Raw members as passed in or fetched; the role-400 entry here is sent as the current owner id
     * in modifyGroupOwner.
     */
    private List<GroupMemberInfo> membersList;
    private List<String> robotsList;
    private GroupMemberAdapter memberListAdapter;
    private String groupId;
    /**
     * Sent unchanged with the transfer request.
     */
    private int bindType = 0;
    /**
     * Set when a child screen returns result 5, so onFinish reports 5 back to this screen's
     * caller.
     */
    private boolean isDelMember = false;
    /**
     * Member count given by the caller; 0 means not given, and only the header title uses it.
     */
    private int memberSize;

    private boolean isCertGroup;//是不是认证群

    private HuiXinHeader mHuiXinHeader;

    private UserPinyinComparator pinyinComparator;

    private ComparatorMembers comparatorMembers;
    /**
     * Stays null until a grade request answers, so rows built before then get star 0 and level
     * "0".
     */
    private List<GroupMemberLevelBean> gradeLists;
    // 用户信息列表
    private Map<String, TIMUserProfile> userProfileList;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initData starts requests whose callbacks touch the header and grid, which findViews sets
        // up later in this same onCreate pass; initUserList then draws the passed list at once,
        // before grades arrive.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.choose_new_owner_activity2);
        View view = getWindow().getDecorView();
        view.setBackgroundColor(this.getResources().getColor(com.solvator.app.sdk.R.color.white));
        initData();
        findViews();
        registeListeners();
        initUserList();
    }

    @Override
    protected void init(Bundle savedInstanceState) {
    }

    private void initData() {
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            this.groupId = bundle.getString("GroupId");
            this.source = bundle.getInt("source");
            this.type = bundle.getInt("Type", 0);
            membersList = (ArrayList<GroupMemberInfo>) bundle.getSerializable("members");
            memberSize = bundle.getInt("member_size", 0);
            bindType = bundle.getInt("bind_type", 0);
            robotsList = bundle.getStringArrayList("robots");
            isCertGroup = bundle.getBoolean("isCertGroup", false);
        }

        pinyinComparator = new UserPinyinComparator();
        comparatorMembers = new ComparatorMembers();
        manager = new GroupSetManager(this);
        userProfileList = UserInfo.getInstance().getUserProfileList();
        // A passed list of exactly 500 entries is not used as given and is fetched again, just
        // like a missing or empty one.
        if (membersList == null || membersList.size() == 0 || membersList.size() == 500) {
            getGroupMembers();
        }
        List<String> accid = new ArrayList<String>();
        if (membersList != null) {
            for (GroupMemberInfo member : membersList) {
                accid.add(member.getUser());
            }
        }
        // Profiles are requested only when no profile map is cached yet; the null listener means
        // no redraw is tied to that request.
        if (userProfileList == null) {
            UserInfo.getInstance().getUserProfile(accid, null);
        }

        // Robots are added after the profile request, so they are included only in the grade
        // request below.
        if (this.robotsList != null) {
            accid.addAll(this.robotsList);
        }

        // Grades are requested here whenever the passed list is used as given. When
        // getGroupMembers runs instead, it requests grades itself once its fetch
        // succeeds.
        if (membersList != null && membersList.size() > 0 && membersList.size() != 500) {
            manager.requestMembersGrade(accid, null, new GroupSetManager.MembersGradeCallBackListener() {
                @Override
                public void handleResult(List<GroupMemberLevelBean> levels) {
                    gradeLists = levels;
                    initUserList();
                }
            });
        }
    }

    private void findViews() {

        mHuiXinHeader = (HuiXinHeader) findViewById(R.id.dzh_header);
        mHuiXinHeader.create(this, this);

        et_search = (EditText) findViewById(R.id.et_search);
        gridview_member = (GridView) findViewById(R.id.gridview_member);
    }

    private void registeListeners() {
        // Touch focus is switched off while the query is empty, so a tap has to request focus
        // explicitly.
        et_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Functions.statisticsUserAction("", 20660);
                et_search.requestFocus();
            }
        });
        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Runs on every edit, so each keystroke filters the full userList again.
                filterData(s.toString());
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * 根据输入内容过滤数据
     */
    private void filterData(String query) {
        // Matching keeps a row when the name contains the query, when the name's pinyin starts
        // with the query, or when the name contains it ignoring case; for example, query "ming"
        // keeps "Li Ming" by the last test.
        List<GroupMemberGradeBean> dataList = new ArrayList<>();
        // An empty query shows the full list again and hides the keyboard, so clearing the box
        // resets the screen.
        if (TextUtils.isEmpty(query)) {
            et_search.setFocusableInTouchMode(false);
            dataList = userList;
            InputMethodManager iim = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
            iim.hideSoftInputFromWindow(et_search.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        } else {
            et_search.setFocusableInTouchMode(true);
            dataList.clear();
            for (GroupMemberGradeBean bean : userList) {
                String name = bean.getName();
                if (name.indexOf(query.toString()) != -1
                        || ChineseToEnglish.getPingYin(name).startsWith(query.toString())
                        || name.toLowerCase().contains(query.toLowerCase())) {
                    dataList.add(bean);
                }
            }
        }
        initViews(dataList);
    }

    /**
     * Keeps the search box's touch focus in step with its content when the keyboard closes:
     * focusable only while text remains.
     */
    private void setListenerFotEditText(View view) {
        SoftKeyboardStateHelper softKeyboardStateHelper = new SoftKeyboardStateHelper(this);
        // 注册一个软键盘状态监听回调
        softKeyboardStateHelper.addSoftKeyboardStateListener(new SoftKeyboardStateHelper.SoftKeyboardStateListener() {
            @Override
            public void onSoftKeyboardOpened(int keyboardHeightInPx) {

            }

            @Override
            public void onSoftKeyboardClosed() {
                if (TextUtils.isEmpty(et_search.getText().toString())) {
                    et_search.setFocusableInTouchMode(false);
                } else {
                    et_search.setFocusableInTouchMode(true);
                }
            }
        });
    }

    /**
     * The adapter is created once; later calls only swap its list.
     */
    private void initViews(final List<GroupMemberGradeBean> userList) {

        if (memberListAdapter == null) {
            memberListAdapter = new GroupMemberAdapter(this, userList);
            gridview_member.setAdapter(memberListAdapter);
        }

        // The listener is registered again on every call so that it captures the list now shown;
        // click positions index that filtered list, not the field userList.
        gridview_member.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Type 0 always asks to transfer ownership; type 1 opens a robot's or a member's
                // detail screen.
                if (type == 0) {
                    showModifyGroupOwnerDialog(userList.get(position).getUserName(),
                            userList.get(position).getName());
                } else if (type == 1) {
                    Functions.statisticsUserAction("", 20661);
                    if (userList.get(position).isRobot()) {
                        gotoRobotInfo(userList.get(position).getUserName(),
                                userList.get(position).getName(), userList.get(position).getIcon());
                    } else {
                        gotoMemberInfo(userList.get(position).getUserName(),
                                userList.get(position).getName(),
                                userList.get(position).getIcon());
                    }
                }
            }
        });
        memberListAdapter.setList(userList);
        memberListAdapter.notifyDataSetChanged();
    }

    /**
     * Replaces membersList with the SDK's current member list; errors are only logged, leaving the
     * shown list as it was.
     */
    private void getGroupMembers() {
        TIMValueCallBack<List<TIMGroupMemberInfo>> callback = new TIMValueCallBack<List<TIMGroupMemberInfo>>() {
            @Override
            public void onError(int code, String desc) {
                Log.d(tag, "code = " + code + ", desc = " + desc);
            }

            @Override
            public void onSuccess(List<TIMGroupMemberInfo> timGroupMemberInfos) {
                // The existing list object is reused and cleared when there is one, so anything
                // holding the reference sees the new contents.
                ChooseNewOwnerActivity.this.membersList = membersList == null ? new ArrayList<GroupMemberInfo>() : membersList;
                membersList.clear();
                // Each fetched member carries only user id, name card and role.
                for (TIMGroupMemberInfo info : timGroupMemberInfos) {
                    GroupMemberInfo member = new GroupMemberInfo();
                    member.setUser(info.getUser());
                    member.setNameCard(info.getNameCard());
                    member.setRoleType(info.getRole());
                    membersList.add(member);
                }
                // After a fetch the title shows the fetched count, unlike createTitleObj, which
                // may show memberSize.
                mHuiXinHeader.setTitle("群成员(" + membersList.size() + ")");
                List<String> accid = new ArrayList<String>();
                for (GroupMemberInfo member : membersList) {
                    accid.add(member.getUser());
                }
                if (userProfileList == null) {
                    UserInfo.getInstance().getUserProfile(accid, null);
                }

                if (robotsList != null) {
                    accid.addAll(robotsList);
                }

                // Drawn once right away with the old gradeLists, then drawn again when fresh
                // grades come back.
                initUserList();
                manager.requestMembersGrade(accid, null, new GroupSetManager.MembersGradeCallBackListener() {
                    @Override
                    public void handleResult(List<GroupMemberLevelBean> levels) {
                        gradeLists = levels;
                        initUserList();
                    }
                });
            }
        };
        TIMGroupManagerExt.getInstance().getGroupMembers(groupId, callback);
    }


    /**
     * 构建成员列表（含等级、头像），机器人插在群主之后
     */
    private void initUserList() {
        // A new list each time, so an adapter still holding the old list keeps it until initViews
        // swaps it in.
        userList = new ArrayList<>();
        if (membersList != null && membersList.size() > 0) {

            for (GroupMemberInfo info : membersList) {
                // Type 0 leaves out the role-400 member, so it can't be picked as its own
                // successor; otherwise both branches build the same row.
                if (type == 0) {
                    // 400 为群主
                    if (info.getRoleType() == 400)
                        continue;
                    GroupMemberGradeBean gradeBean = new GroupMemberGradeBean();
                    // Display name falls back from name card to profile nickname to profile
                    // identifier to raw user id.
                    if (!TextUtils.isEmpty(info.getNameCard())) {
                        gradeBean.setName(info.getNameCard());
                    } else {
                        TIMUserProfile userProfile = UserInfo.getInstance().getProfile(info.getUser());
                        if (userProfile != null) {
                            gradeBean.setName(TextUtils.isEmpty(userProfile.getNickName()) ? userProfile.getIdentifier() : userProfile.getNickName());
                        } else {
                            gradeBean.setName(info.getUser());
                        }
                    }
                    gradeBean.setUserName(info.getUser());
                    gradeBean.setRoleType(info.getRoleType());
                    GroupMemberLevelBean bean = getLevelBean(gradeBean.getUserName());
                    if (bean != null) {
                        // The star string is parsed as an int; negative values show as 0.
                        int star = Integer.parseInt(bean.star);
                        gradeBean.setStarLevel(star >= 0 ? star : 0);
                        gradeBean.setLevel(bean.grade);
                    } else {
                        gradeBean.setStarLevel(0);
                        gradeBean.setLevel("0");
                    }
                    gradeBean.setIcon(getFaceUrl(info.getUser()));
                    userList.add(gradeBean);
                } else {
                    GroupMemberGradeBean gradeBean = new GroupMemberGradeBean();
                    if (!TextUtils.isEmpty(info.getNameCard())) {
                        gradeBean.setName(info.getNameCard());
                    } else {
                        TIMUserProfile userProfile = UserInfo.getInstance().getProfile(info.getUser());
                        if (userProfile != null) {
                            gradeBean.setName(TextUtils.isEmpty(userProfile.getNickName()) ? userProfile.getIdentifier() : userProfile.getNickName());
                        } else {
                            gradeBean.setName(info.getUser());
                        }
                    }
                    gradeBean.setUserName(info.getUser());
                    gradeBean.setRoleType(info.getRoleType());
                    GroupMemberLevelBean bean = getLevelBean(gradeBean.getUserName());
                    if (bean != null) {
                        int star = Integer.parseInt(bean.star);
                        gradeBean.setStarLevel(star >= 0 ? star : 0);
                        gradeBean.setLevel(bean.grade);
                    } else {
                        gradeBean.setStarLevel(0);
                        gradeBean.setLevel("0");
                    }
                    // The icon comes from the cached profile map; getFaceUrl gives an empty string
                    // when none is found.
                    gradeBean.setIcon(getFaceUrl(gradeBean.getUserName()));
                    userList.add(gradeBean);
                }

            }

            // Collections.sort is stable, so the second sort by ComparatorMembers keeps pinyin
            // order among rows it treats as equal.
            Collections.sort(userList, pinyinComparator);
            Collections.sort(userList, comparatorMembers);
            if (this.robotsList != null) {
                // Robots go right after the last role-400 entry. If there is none, as in type 0
                // where the owner is skipped, they start at index 1, or at 0 when the list is empty.
                int addPos = Math.min(1, userList.size());
                // Example: [owner, B, C] gives addPos 1, and robots R1, R2 make [owner, R1, R2, B,
                // C]; in type 0 with [B, C] the result is [B, R1, R2, C].
                for (int i = 0; i < userList.size(); i++) {
                    if (userList.get(i).getRoleType() == 400)
                        addPos = i + 1;
                }
                for (int i = 0; i < this.robotsList.size(); i++) {
                    GroupMemberGradeBean gradeBean = new GroupMemberGradeBean();

                    SystemUserVo robot = IMMessageManager.getInstance().getRobot(this.robotsList.get(i));
                    // A robot id with no SystemUserVo is skipped, and addPos is not advanced for
                    // it.
                    if (robot != null) {
                        gradeBean.setName(robot.getName());
                        gradeBean.setUserName(robot.getAccid());

                        GroupMemberLevelBean bean = getLevelBean(robot.getAccid());

                        if (bean != null) {
                            int star = Integer.parseInt(bean.star);
                            gradeBean.setStarLevel(star >= 0 ? star : 0);
                            gradeBean.setLevel(bean.grade);
                        } else {
                            gradeBean.setStarLevel(0);
                            gradeBean.setLevel("0");
                        }

                        gradeBean.setIcon(robot.getIcon());

                        gradeBean.setIsRobot(true);

                        userList.add(addPos, gradeBean);

                        // Advancing keeps the robots in robotsList order.
                        addPos++;
                    }

                }

            }

        }
        initViews(userList);
    }

    /**
     * Linear search by accid; returns null when grades haven't arrived or the user has no entry.
     */
    private GroupMemberLevelBean getLevelBean(String userName) {
        if (this.gradeLists != null && this.gradeLists.size() > 0) {
            for (int i = 0; i < this.gradeLists.size(); i++) {
                GroupMemberLevelBean bean = this.gradeLists.get(i);
                if (bean.accid.equals(userName)) {
                    return bean;
                }
            }
        }
        return null;
    }

    private String getFaceUrl(String uid) {
        String faceUrl = "";
        // Loads the profile map lazily, since it may not have existed when initData ran.
        if (userProfileList == null) {
            userProfileList = UserInfo.getInstance().getUserProfileList();
        }
        if (userProfileList == null || userProfileList.size() == 0) return faceUrl;
        TIMUserProfile userProfile = userProfileList.get(uid);
        if (userProfile != null) {
            faceUrl = userProfile.getFaceUrl();
        }
        return faceUrl;
    }

    /**
     * Appends value only if the list does not already hold it.
     */
    private void addListName(List<Integer> list, int value) {
        boolean exist = false;
        for (int i : list) {
            if (i == value) {
                exist = true;
                break;
            }
        }
        if (exist == false) {
            list.add(value);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 5 from the member detail screen triggers a fresh member fetch and is
        // reported on to this screen's caller.
        if (resultCode == 5) {
            isDelMember = true;
            getGroupMembers();
        }
    }

    @Override
    protected void onFinish() {
        if (isDelMember) {
            isDelMember = false;
            // Passes result 5 on only once, and only when a child screen reported it.
            setResult(5);
        }
        CommonUtils.hideSoftInput(this, et_search);
        super.onFinish();
    }

    private void showModifyGroupOwnerDialog(final String accid, final String uName) {
        BaseDialog dialog = new BaseDialog();
        dialog.setTitle(getResources().getString(R.string.warn));
        dialog.setContent("您确定将群转让给" + uName + "吗?");
        dialog.setConfirm(getResources().getString(R.string.confirm), new BaseDialog.ActionListener() {

            @Override
            public void onListener() {
                // Confirming does not transfer at once; the chosen member's mute state is checked
                // first.
                getGroupMembersInfoById(accid);
            }
        });
        dialog.setCancel(getResources().getString(R.string.cancel), null);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show(this);
    }

    private void getGroupMembersInfoById(final String accid) {
        List<String> accids = new ArrayList<>();
        accids.add(accid);

        TIMGroupManagerExt.getInstance().getGroupMembersInfo(groupId, accids, new TIMValueCallBack<List<TIMGroupMemberInfo>>() {
            @Override
            public void onError(int code, String desc) {
                Log.e(tag, "getGroupMembersInfo failed: " + code + " desc" + desc);
                showShortToast(desc);
            }

            @Override
            public void onSuccess(List<TIMGroupMemberInfo> timGroupMemberInfos) {
                if (timGroupMemberInfos != null && timGroupMemberInfos.size() > 0) {
                    // getSilenceSeconds is compared with the current Unix time in seconds; a later
                    // value means the member is still muted, so the mute is lifted (set to 0)
                    // before the transfer, otherwise the transfer starts directly.
                    if (timGroupMemberInfos.get(0).getSilenceSeconds() > (System.currentTimeMillis() / 1000))
                        modifyGroupMemberInfoSetSilence(tag, groupId, accid, 0);
                    else
                        modifyGroupOwner(accid);
                }
            }
        });

    }

    /**
     * Builds the icon list in this order: the role-400 row's icon, then every other row in display
     * order (robots included), then the current account's face. In type 0 userList has no role-400
     * row, so the list starts with the first non-owner.
     */
    private void modifyGroupOwner(final String accid) {
        List<String> icons = new ArrayList<String>();
        // 获得原来群主
        String ownerid = "";
        for (GroupMemberInfo bean : membersList) {
            if (bean.getRoleType() == 400) {
                ownerid = bean.getUser();
                break;
            }
        }
        for (GroupMemberGradeBean bean : userList) {
            if (bean.getRoleType() == 400) {
                icons.add(bean.getIcon());
                break;
            }
        }
        for (GroupMemberGradeBean bean : userList) {
            if (bean.getRoleType() == 400) {
                continue;
            }
            icons.add(bean.getIcon());
        }
        // 当前用户的头像，加到box头像的最后一个
        icons.add(this.getFaceUrl(HuiXinLoginManager.getInstance().getHuiXinAccount()));
        manager.requestTransferGroup(groupId, bindType, accid, ownerid, membersList != null ? membersList.size() : 0,
                icons, new GroupSetManager.HandleCallBack() {
                    @Override
                    public void handleResult(String code, String desc) {
                        // Only code "0" counts as success: it broadcasts "GroupSetChange", returns
                        // result 8 and closes this screen.
                        if ("0".equals(code)) {
                            Log.i(tag, "上报转让群成功");
                            // 发送广播，更新列表的UI,要告诉他群被转让了
                            Intent intent = new Intent("GroupSetChange");
                            sendBroadcast(intent);
                            setResult(8);
                            finish();
                        } else {
                            Log.i(tag, "上报转让群失败");
                            showShortToast(desc);
                        }
                    }
                });
    }

    /**
     * 跳转到群成员信息
     */
    private void gotoMemberInfo(String accid, String uName, String userIcon) {
        // Nothing happens when the tapped user is not in membersList.
        GroupMemberInfo info = findMemberByUser(accid);
        GroupMemberInfo selfInfo = findMemberByUser(HuiXinLoginManager.getInstance().getHuiXinAccount());
        if (info != null) {
            Intent intent = new Intent(this, GroupMemberInfoManageActivity.class);
            Bundle bundle = new Bundle();
            // IsSelf is set only when the tapped member is the logged-in account.
            if (selfInfo != null && accid.equals(selfInfo.getUser())) {
                bundle.putBoolean("IsSelf", true);
            }

            bundle.putString("GroupId", groupId);
            bundle.putInt("source", source);
            bundle.putString("User", info.getUser());
            bundle.putString("NameCard", uName);
            bundle.putSerializable("RoleType", info.getRoleType());
            if (selfInfo != null) {
                // MemberType is the viewer's own role, not the tapped member's.
                bundle.putSerializable("MemberType", selfInfo.getRoleType());
            }
            bundle.putLong("SilenceSeconds", info.getSilenceSeconds());
            bundle.putString("head_url", userIcon);

            bundle.putBoolean("isCertGroup", isCertGroup);
            intent.putExtras(bundle);
            startActivityForResult(intent, 0);
        }
    }

    /**
     * Robots are not looked up in membersList, and no source, role or silence time is sent for
     * them.
     */
    private void gotoRobotInfo(String accid, String rName, String rIcon) {
        GroupMemberInfo selfInfo = findMemberByUser(HuiXinLoginManager.getInstance().getHuiXinAccount());

        Intent intent = new Intent(this, GroupMemberInfoManageActivity.class);
        Bundle bundle = new Bundle();

        bundle.putString("GroupId", groupId);
        bundle.putString("User", accid);
        bundle.putString("NameCard", rName);
        if (selfInfo != null) {
            bundle.putSerializable("MemberType", selfInfo.getRoleType());
        }
        bundle.putString("head_url", rIcon);
        bundle.putBoolean("isRobot", true);
        intent.putExtras(bundle);
        startActivityForResult(intent, 0);
    }

    /**
     * Returns the first entry whose user id equals accid, skipping entries with a null id; null
     * when there is no match or no list.
     */
    private GroupMemberInfo findMemberByUser(String accid) {
        if (membersList != null) {
            for (int i = 0; i < membersList.size(); i++) {
                GroupMemberInfo info = membersList.get(i);
                if (info.getUser() != null) {
                    if (info.getUser().equals(accid)) {
                        return info;
                    }
                }
            }
        }
        return null;
    }

    /**
     * 设置成员禁言时长，成功后继续转让群
     */
    private void modifyGroupMemberInfoSetSilence(final String tagStr, String groupId, final String accid, long silenceSeconds) {
        TIMGroupManagerExt.ModifyMemberInfoParam param = new TIMGroupManagerExt.ModifyMemberInfoParam(groupId, accid);
        param.setSilence(silenceSeconds);
        // On error the failure is only logged and the transfer does not go on; only success leads
        // to modifyGroupOwner.
        TIMGroupManagerExt.getInstance().modifyMemberInfo(param, new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {
                Log.e(tagStr, "modifyMemberInfo failed, code:" + code + "|msg: " + desc);
            }

            @Override
            public void onSuccess() {
                Log.d(tagStr, "modifyMemberInfo succ");
                modifyGroupOwner(accid);
            }
        });
    }

    @Override
    public void createTitleObj(Context context, HuiXinHeader.TitleObjects obj) {
        obj.style = 40;
        if (type == 0) {
            obj.mTitle = "选择新群主";
        } else {

            // The title shows membersList's size unless memberSize is non-zero and larger; for
            // example, memberSize 120 and 100 loaded gives "群成员(120)". It reads type, membersList
            // and memberSize as set by initData.
            if (membersList != null && membersList.size() > 0) {
                if (memberSize == 0 || memberSize <= membersList.size()) {
                    obj.mTitle = "群成员(" + membersList.size() + ")";
                } else {
                    obj.mTitle = "群成员(" + memberSize + ")";
                }
            } else {
                obj.mTitle = "群成员(0)";
            }
        }
        obj.mListener = new HuiXinHeader.OnChildClickedListener() {

            @Override
            public boolean OnChildClick(View v) {
                // Header children carry Integer tags that identify the button.
                final int id = (Integer) v.getTag();
                // 0 为返回按钮
                if (id == 0) {
                    finish();
                }
                return true;
            }

        };
    }

    @Override
    public void getTitle(HuiXinHeader header) {

    }

    @Override
    protected void changeLookFace(ColorScheme scheme) {
        super.changeLookFace(scheme);
        // The header is restyled along with the screen, so scheme changes reach it too.
        mHuiXinHeader.changeLookFace(scheme);
    }
}

/*
 * Shows the group-management settings for one group as a list, and decides which rows appear from
 * the caller's extras and from settings loaded over the network. initData reads the extras, wires
 * the GroupSetManager callbacks and starts three loads in parallel: group info from the IM SDK,
 * the user's own role, and the server-side team settings. refreshViews rebuilds the row labels
 * only after all three have reported. MyAdapter binds each row by comparing its label text, and
 * toggles or clicks write changes back through the SDK's group-info calls or through
 * GroupSetManager requests. Child screens report back through onActivityResult, and result code 8
 * is passed on so this screen closes together with them.
 */
package com.tencent.im.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.dazhihui.R;
import com.android.dazhihui.UserManager;
import com.android.dazhihui.network.NetworkConfig;
import com.android.dazhihui.ui.huixinhome.screen.CityChooseActivity;
import com.android.dazhihui.ui.model.stock.CityConfigVo;
import com.android.dazhihui.ui.model.stock.LeftMenuConfigManager;
import com.android.dazhihui.ui.model.stock.LocationCityVo;
import com.android.dazhihui.ui.screen.BaseActivity;
import com.android.dazhihui.ui.screen.ColorScheme;
import com.android.dazhihui.ui.widget.BaseDialog;
import com.android.dazhihui.ui.widget.MyWheelView;
import com.android.dazhihui.util.Functions;
import com.android.dazhihui.util.GroupGradeManager;
import com.android.dazhihui.util.GroupSetManager;
import com.android.dazhihui.util.LinkageJumpUtil;
import com.android.dazhihui.util.StringUtils;
import com.google.gson.Gson;
import com.tencent.Util.ModifyGroupSet;
import com.tencent.YixinConfigManager;
import com.tencent.im.attachment.GroupShowAttachment;
import com.tencent.im.attachment.UpdateLiveListAttachment;
import com.tencent.im.bean.GroupAssociatedBean;
import com.tencent.im.bean.GroupCustom;
import com.tencent.im.bean.GroupMemberInfo;
import com.tencent.im.bean.GroupMemberLevelBean;
import com.tencent.im.bean.YixinConfigVo;
import com.tencent.im.view.HuiXinHeader;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMGroupAddOpt;
import com.tencent.imsdk.TIMGroupManager;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.imsdk.ext.group.TIMGroupDetailInfoResult;
import com.tencent.imsdk.ext.group.TIMGroupManagerExt;
import com.tencent.imsdk.ext.group.TIMGroupSelfInfo;
import com.tencent.qcloud.timchat.model.CustomMessage;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements HuiXinHeader.TitleCreator so createTitleObj can supply the header style, the title
 * and the back handling.
 */
public class GroupManageActivity extends BaseActivity implements HuiXinHeader.TitleCreator {

    /**
     * Log tag for this class; inside refreshViews a parameter of the same name hides it.
     */
    private static final String tag = "GroupManageActivity";

    private HuiXinHeader mHuiXinHeader;

    private ListView manage_list;

    /**
     * Copied from the bind_type extra; getListName adds the publish-permission row when it is 4
     * and drops the transfer row when it is 1.
     */
    private int bindType = 0;

    private MyAdapter myAdapter;

    /**
     * Owner id from the first group-info result; handed to the live and publish-permission
     * screens, and added to liveUsers before the live screen opens.
     */
    private String groupOwner;
    /**
     * True when joining requires filled-in conditions; set by the enter-set query and by the price
     * screen's result, and read with mEnterPrice and mEnterFilter to decide whether the observe
     * row is shown.
     */
    private boolean needIncom;
    /**
     * Auto-filter flag from the server or the price screen; "1" shows the auto-filter summary and
     * hides the observe row.
     */
    private String mEnterFilter;
    /**
     * Entry price; any non-zero value hides the observe row, and after the price screen returns it
     * forces the join type to TIM_GROUP_ADD_ANY.
     */
    private int mEnterPrice;
    /**
     * Read only when the price screen returns: with a zero price, non-empty text here means
     * conditions are required.
     */
    private String incomDetails;
    private String mEnterDesc;

    private LayoutInflater inflate;

    /**
     * Key for every SDK and server call on this screen; its only source is the GroupId extra.
     */
    private String groupId;

    /**
     * Current add option of the group; set from the extras, from group info, from the popup menu
     * and from the observe toggle, and pushed to the SDK by modifyGroupAddOpt.
     */
    private TIMGroupAddOpt joinType;

    /**
     * Tracks whether joinType is TIM_GROUP_ADD_ANY and sets the observe toggle's checked state; it
     * is recomputed whenever joinType is read from the extras or from group info.
     */
    private boolean mAllowObserve = false;
    private boolean mAllowInvite = false;

    /**
     * Member list from the extras, forwarded unchanged to the new-owner screen.
     */
    private List<GroupMemberInfo> membersList;

    /**
     * Role value, first from the MemberType extra and then from getSelfInfo (0 on error);
     * getListName shows the transfer row only when it is 400 and bindType is not 1.
     */
    private int memberType;

    /**
     * Self info from the last successful getSelfInfo call.
     */
    private TIMGroupSelfInfo selfInfo;

    /**群禁言标志*/
    private String shutUpSign;

    //群加星状态
    private int starType = -1;
    /**
     * Parsed content of the group's GroupValid custom field, the source of starType and text_type;
     * modifyGroupStar and the background toggle rebuild it through ModifyGroupSet and write the
     * whole string back under GroupValid. starType stays -1 until a star_type value is read or
     * picked.
     */
    private JSONObject customJson;

    /**
     * Source tags passed to refreshViews; the self-info source uses the literal 2, which has no
     * constant.
     */
    private static final int ADDOPT = 0;
    private static final int STAR = 1;

    /**
     * Completion flags for the three loads that startLoadData starts: isOver0 for group info,
     * isOver1 for team settings or the shut-up query, isOver2 for the user's role; refreshViews
     * rebuilds the rows only when all three are true.
     */
    private boolean isOver0;
    private boolean isOver1;
    private boolean isOver2;

    //发布权限
    private int publishPermission = 1;
    //修改发布权限的requestCode
    private final int REQUEST_CODE_SET_PUBLISH_PERMISSION = 1;
    //修改群价格的requestCode
    private final int REQUEST_CODE_SET_GROUP_PRICE = 2;
    //地址选择的requestCode
    private final int REQUEST_CODE_ADDRESS_SELECT = 3;
    //关联规则设置
    private final int REQUEST_CODE_SET_RELEVANCE = 4;
    //群直播权限设置
    private final int REQUEST_CODE_SET_LIVE_PERMISSION = 5;

    /**
     * Service location from the team settings, replaced when a city is picked; null means none is
     * known and the row shows a tap-to-set hint.
     */
    private LocationCityVo.DataBean locationData;
    /**
     * "1" while live streaming is allowed, either for everyone allowed by default or for listed
     * users, and "0" when it is off; sent to the server together with liveUsers.
     */
    private String liveStatus = "0";
    /**
     * Message-background flag read from GroupValid; "0" leaves the toggle unchecked, any other
     * value checks it, and it falls back to "1" when the key is absent.
     */
    private String text_type = "1";
    /**
     * Not read or written by any method in this class.
     */
    private boolean mAllowRecommended = false;

    /**
     * Copied from the extras and forwarded to the new-owner screen.
     */
    private boolean isCertGroup;
    /**是否需要二次群签署*/
    private int mSecConfirm;

    /**
     * The call order matters: initData starts asynchronous requests before initViews creates
     * myAdapter, so several callbacks check myAdapter for null before touching it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.group_manage_activity);
        initData();
        findViews();
        registListeners();
        initViews();
    }

    private void initData() {
        // Without extras groupId stays null and the defaults of the other fields are kept.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            groupId = bundle.getString("GroupId");
            joinType = (TIMGroupAddOpt) bundle.getSerializable("GroupAddOpt");
            // Only TIM_GROUP_ADD_ANY counts as allowing observers; AUTH and FORBID both turn the
            // observe toggle off.
            if (joinType == TIMGroupAddOpt.TIM_GROUP_ADD_ANY) {
                mAllowObserve = true;
            } else {
                mAllowObserve = false;
            }
            memberType = (int) bundle.getSerializable("MemberType");
            membersList = (ArrayList<GroupMemberInfo>) bundle.getSerializable("members");
            bindType = bundle.getInt("bind_type");
            isCertGroup = bundle.getBoolean("isCertGroup");
        }
        // Created after the extras are read so it is bound to this groupId; every later server
        // call on this screen goes through this instance.
        groupSetManager = new GroupSetManager(GroupManageActivity.this,
                groupId);

        // After a shut-up change is saved, clears the team-settings flag and queries again, so the
        // list is rebuilt only once the stored state has been read back.
        groupSetManager.setTeamShutSetCallBackListener(new GroupSetManager.TeamShutSetCallBackListener() {
            @Override
            public void handleResult() {
                isOver1 = false;
                groupSetManager.requestTeamShutQuery();
            }
        });

        groupSetManager.setTeamShutQueryCallBackListener(new GroupSetManager.TeamShutQueryCallBackListener() {
            @Override
            public void handlesuccess(String shutSign) {
                if("0".equals(shutSign)) {

                } else if ("1".equals(shutSign)) {

                }
                // Stores the returned sign, marks the team-settings source done and repaints the
                // toggle from the new value.
                GroupManageActivity.this.shutUpSign = shutSign;
                refreshViews(STAR);
                myAdapter.notifyDataSetChanged();
            }

            @Override
            public void handlefailure() {
                // A failed query still marks the source done, so the other two loads can still
                // open the rebuild gate.
                refreshViews(STAR);
            }
        });

        // Reads the secConfirm switch from the server: code "0" with data "1" turns it on, any
        // other data turns it off, and a failed query leaves mSecConfirm at its default 0.
        groupSetManager.getSecConfirm(groupId,"secConfirm",new GroupSetManager.HandleCallBack(){
            @Override
            public void handleResult(String code, String data) {
                if("0" .equals(code)){
                    if("1" .equals(data)){
                        mSecConfirm = 1;
                    }else{
                        mSecConfirm = 0;
                    }
                    if(myAdapter != null){
                        myAdapter.notifyDataSetChanged();
                    }
                }else{
                    Log.d(tag, "群签署入群协议查询失败");
                }
            }
        });

        // Loads the entry conditions; the callback rebuilds the labels directly instead of waiting
        // for refreshViews, since its values decide whether the observe row exists.
        groupSetManager.requestGroupEnterSet(groupId, new GroupSetManager.GroupEnterSetCallBack() {
            @Override
            public void handleResult(String code, String needIncomFlag, Double incomeValue, String filter, String desc, List<GroupAssociatedBean> associatedInfo, int enterPrice) {
                if ("0".equals(code)) {
                    // Only a successful answer sets this flag, and getListName will not show the
                    // observe row until it is set.
                    searchEnterSetFinish = true;
                    mEnterPrice = enterPrice;
                    if ("1".equals(needIncomFlag)) {
                        needIncom = true;
                    } else {
                        needIncom = false;
                    }
                    mEnterFilter = filter;
                    mEnterDesc = desc;
                    if (myAdapter != null) {
                        myAdapter.setListNames(getListName());
                        myAdapter.notifyDataSetChanged();
                    }
                } else {
                    Log.d(tag, "入群设置信息查询失败");
                }
            }
        });
        // Starts the three loads that together open the refreshViews gate.
        startLoadData();
    }

    /**
     * Builds the row labels in display order; MyAdapter identifies rows by these strings, so every
     * label added here needs a matching branch in getView. Example: price 0, query finished,
     * filter "0", needIncom false, bindType 4 and memberType 400 give 15 rows, with the observe,
     * publish-permission and transfer rows all present.
     */
    private String[] getListName() {
        List<String> nameList = new ArrayList<String>();
        nameList.add(getResources().getString(R.string.chat_setting_group_forbid_all));
        // The observe row appears only for a free group with no conditions and no auto-filter, and
        // only once the enter-set query has succeeded.
        if (mEnterPrice == 0 && searchEnterSetFinish && !"1" .equals(mEnterFilter) && !needIncom) {
            nameList.add(getResources().getString(R.string.chat_setting_group_is_allowed_observe));
        }
        nameList.add(getResources().getString(R.string.chat_setting_group_is_free));
        nameList.add(getResources().getString(R.string.chat_setting_group_star));
        nameList.add(getResources().getString(R.string.chat_setting_group_enter_protocol));
        nameList.add(getResources().getString(R.string.chat_setting_group_close_live));
        nameList.add(getResources().getString(R.string.chat_setting_group_allow_add_friend));
        if (bindType == 4) {
            nameList.add(getResources().getString(R.string.chat_setting_group_publish_permission));
        }
        // The transfer row needs role 400 and a bindType other than 1.
        if (memberType == 400 && bindType != 1) {
            nameList.add(getResources().getString(R.string.chat_setting_group_transfer_group));
        }
        nameList.add(getResources().getString(R.string.chat_setting_group_blacklist));
        nameList.add(getResources().getString(R.string.chat_setting_group_join_record));
        nameList.add(getResources().getString(R.string.chat_setting_group_message_backgroud));
        nameList.add(getResources().getString(R.string.chat_setting_group_service_location));
        nameList.add(getResources().getString(R.string.chat_setting_group_clean_member));
        nameList.add(getResources().getString(R.string.chat_setting_group_score));
        return nameList.toArray(new String[nameList.size()]);

    }

    /**
     * Creates the header with this activity as TitleCreator, so createTitleObj runs during create.
     */
    private void findViews() {
        mHuiXinHeader = (HuiXinHeader) findViewById(R.id.dzh_header);
        mHuiXinHeader.create(GroupManageActivity.this, this);
        manage_list = (ListView) findViewById(R.id.manage_list);
    }
    @Override
    public void getTitle(HuiXinHeader mDzhHeader) {
    }

    private LinearLayout ll_gray;
    LinearLayout.LayoutParams ll_params;
    /**
     * ll_gray is a full-screen, half-transparent layer that each popup adds to the content view
     * while it shows and removes when it is dismissed.
     */
    private void initViews() {
        ll_gray = new LinearLayout(this);
        ll_gray.setBackgroundColor(getResources().getColor(R.color.transparent_half));
        ll_params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
        if (inflate == null) {
            inflate = LayoutInflater.from(this);
        }
        // The adapter gets its first labels from whatever state has loaded by now; later callbacks
        // replace them through setListNames.
        myAdapter = new MyAdapter();
        myAdapter.setListNames(getListName());
        manage_list.setAdapter(myAdapter);
    }

    private View upgradeSuccView;
    private BaseDialog upgradeSuccDialog;
    private TextView succDes;
    private Button confirm1;
    /**
     * Builds the upgrade-success dialog with an HTML headline; it cannot be closed by tapping
     * outside, and its confirm button only dismisses it.
     */
    private void initDialog() {
        upgradeSuccView = LayoutInflater.from(this).inflate(R.layout.group_upgrade_succ_layout, null);
        upgradeSuccDialog = new BaseDialog();
        upgradeSuccDialog.setContentView(upgradeSuccView);
        upgradeSuccDialog.setHideDivider(true);
        upgradeSuccDialog.setCanceledOnTouchOutside(false);
        succDes = (TextView) upgradeSuccView.findViewById(R.id.succ_des);
        succDes.setText(Html.fromHtml("<font color='#222222'>恭喜</font><font color='#3366cc'>升级成功</font>"));
        confirm1 = (Button) upgradeSuccView.findViewById(R.id.btn_confirm);
        confirm1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (upgradeSuccDialog != null) {
                    upgradeSuccDialog.dismiss();
                }
            }
        });
    }


    private BaseDialog upgradeDenyDialog;
    private View upgradeDenyView;
    private ImageView dismiss;
    private TextView tv_title;
    private TextView tv_subtitle;
    private TextView tv_des;
    private TextView myGrade;
    private Button confirm2;
    /**
     * Creates the deny dialog views once and reuses them, but refills the title, subtitle and
     * description on every call; the subtitle format string gets requireStar and then count, and
     * des is rendered as HTML.
     */
    private void showUpgradeDenyDialog(String title, int requireStar, int count, String des) {
        if (upgradeDenyDialog == null) {
            upgradeDenyView = LayoutInflater.from(this).inflate(R.layout.group_upgrade_deny_layout, null);
            upgradeDenyDialog = new BaseDialog();
            upgradeDenyDialog.setContentView(upgradeDenyView);
            upgradeDenyDialog.setHideDivider(true);
            upgradeDenyDialog.setCanceledOnTouchOutside(false);
            dismiss = (ImageView) upgradeDenyView.findViewById(R.id.close);
            dismiss.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (upgradeDenyDialog != null) {
                        upgradeDenyDialog.dismiss();
                    }
                }
            });
            tv_title = (TextView) upgradeDenyView.findViewById(R.id.tv_title);
            tv_subtitle = (TextView) upgradeDenyView.findViewById(R.id.tv_subtitle);
            tv_des = (TextView) upgradeDenyView.findViewById(R.id.tv_des);
            myGrade = (TextView) upgradeDenyView.findViewById(R.id.tv_my_grade);
            // The my-grade text opens the grade-privilege page, the same target as the link built
            // by showUserGradeDialog.
            myGrade.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //跳转到等级特权页面
                    LinkageJumpUtil.gotoPageAdv(NetworkConfig.GRADE_PRIVILEGE_URL, GroupManageActivity.this, "", null);
                }
            });
            confirm2 = (Button) upgradeDenyView.findViewById(R.id.btn_confirm);
            confirm2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (upgradeDenyDialog != null) {
                        upgradeDenyDialog.dismiss();
                    }
                }
            });
        }
        tv_title.setText(title);
        tv_subtitle.setText(String.format(getResources().getString(R.string.upgrade_group_deny_subtitle), requireStar, count));
        tv_des.setText(Html.fromHtml(des));
        // The deny dialog is shown only while the success dialog is not visible.
        if (!upgradeSuccDialog.isVisible()) {
            upgradeDenyDialog.show(this);
        }
    }

    private PopupWindow starPopupWindow;
    private View starPopupView;
    private TextView tv_cancel, tv_ok;
    private MyWheelView wv_star;
    /**
     * Bottom sheet with a wheel for choosing the star requirement; the views are built on the
     * first call, while listeners, the overlay and the slide animation are set again on every
     * call.
     */
    private void showStarPopWindow() {
        if (starPopupWindow == null) {
            starPopupView = View.inflate(this, R.layout.star_pop_view, null);
            starPopupWindow = new PopupWindow(starPopupView, ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            tv_cancel = (TextView) starPopupView.findViewById(R.id.tv_cancel);
            tv_ok = (TextView) starPopupView.findViewById(R.id.tv_ok);
            wv_star = (MyWheelView) starPopupView.findViewById(R.id.wv_star);
        }

        ((ViewGroup) getWindow().getDecorView().findViewById(android.R.id.content)).addView(ll_gray, ll_params);
        // The gray layer was added just above, and this dismiss listener removes it again, so
        // every show is matched by one removal.
        starPopupWindow.setFocusable(true);
        starPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                ((ViewGroup) getWindow().getDecorView().findViewById(android.R.id.content)).removeView(ll_gray);
            }
        });
        // Touching outside closes this sheet, which also removes the overlay through the dismiss
        // listener.
        starPopupWindow.setOutsideTouchable(true);

        // Slides the sheet up from one parent height below its final position, over 200 ms with an
        // accelerating curve.
        animation = new TranslateAnimation(
                Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f,
                Animation.RELATIVE_TO_PARENT, 1.0f, Animation.RELATIVE_TO_PARENT, 0.0f);
        animation.setInterpolator(new AccelerateInterpolator());
        animation.setDuration(200);

        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                starPopupWindow.dismiss();
            }
        });

        tv_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The wheel index maps to points by position, which only works because points and
                // strGrades have the same length and order; the chosen value is saved to the group
                // immediately.
                starType = points[wv_star.getSelectedItemIndex()];
                modifyGroupStar(starType);
                myAdapter.notifyDataSetChanged();
                starPopupWindow.dismiss();
            }
        });

        // Finds the wheel position of the current starType; -1 or any value not in points opens
        // the wheel at index 0. Example: starType 3000 sits at index 7, so the wheel opens on
        // strGrades[7].
        int tempStarIndex = -1;
        for (int i = 0; i < points.length; i++) {
            if (starType == points[i]) {
                tempStarIndex = i;
                break;
            }
        }

        wv_star.setDataWithSelectedItemIndex(starList, tempStarIndex == -1 ? 0 : tempStarIndex);
        wv_star.setWheelViewSelectedListener(new MyWheelView.WheelViewSelectedListener() {
            @Override
            public void wheelViewSelectedChanged(MyWheelView wheelView, List<String> items, int index) {

            }
        });
        // Works as a toggle: calling again while the sheet is showing closes it.
        if(starPopupWindow.isShowing()){
            starPopupWindow.dismiss();
        }else {
            starPopupWindow.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            starPopupView.startAnimation(animation);
        }
    }

    private PopupWindow popupWindow;
    private View popupView;
    private TranslateAnimation animation;
    TextView tv1, tv2, tv3, tv4, tv5, tv6, cancel_tv;
    View view1, view2, view3, view4, view5;

    /**
     * Reuses one bottom sheet of six text rows for two menus: mode 0 shows three join-option rows
     * with two dividers, mode 1 shows strGrades[0] to strGrades[5] with all five dividers. The
     * listeners and the animation are set again on each call.
     */
    private void showPopWindow(int i) {
        if (popupWindow == null) {
            popupView = View.inflate(this, R.layout.pop_view, null);
            tv1 = (TextView) popupView.findViewById(R.id.tv1);
            tv2 = (TextView) popupView.findViewById(R.id.tv2);
            tv3 = (TextView) popupView.findViewById(R.id.tv3);
            tv4 = (TextView) popupView.findViewById(R.id.tv4);
            tv5 = (TextView) popupView.findViewById(R.id.tv5);
            tv6 = (TextView) popupView.findViewById(R.id.tv6);
            cancel_tv = (TextView) popupView.findViewById(R.id.cancel_tv);
            view1 = popupView.findViewById(R.id.view1);
            view2 = popupView.findViewById(R.id.view2);
            view3 = popupView.findViewById(R.id.view3);
            view4 = popupView.findViewById(R.id.view4);
            view5 = popupView.findViewById(R.id.view5);
            popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        ((ViewGroup) getWindow().getDecorView().findViewById(android.R.id.content)).addView(ll_gray,ll_params);
        popupWindow.setFocusable(true);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                ((ViewGroup) getWindow().getDecorView().findViewById(android.R.id.content)).removeView(ll_gray);
            }
        });
        // Unlike the star sheet, touches outside do not close this one; only a row or the cancel
        // text does.
        popupWindow.setOutsideTouchable(false);

        animation = new TranslateAnimation(
                Animation.RELATIVE_TO_PARENT, 0f, Animation.RELATIVE_TO_PARENT, 0f,
                Animation.RELATIVE_TO_PARENT, 1f, Animation.RELATIVE_TO_PARENT, 0f);
        animation.setInterpolator(new AccelerateInterpolator());
        animation.setDuration(200);

        PopClick popClick = new PopClick();
        tv1.setOnClickListener(popClick);
        tv2.setOnClickListener(popClick);
        tv3.setOnClickListener(popClick);
        tv4.setOnClickListener(popClick);
        tv5.setOnClickListener(popClick);
        tv6.setOnClickListener(popClick);
        cancel_tv.setOnClickListener(popClick);

        switch (i) {
            case 0:
                tv1.setVisibility(View.VISIBLE);
                tv2.setVisibility(View.VISIBLE);
                tv3.setVisibility(View.VISIBLE);
                tv4.setVisibility(View.GONE);
                tv5.setVisibility(View.GONE);
                tv6.setVisibility(View.GONE);
                view1.setVisibility(View.VISIBLE);
                view2.setVisibility(View.VISIBLE);
                view3.setVisibility(View.GONE);
                view4.setVisibility(View.GONE);
                view5.setVisibility(View.GONE);
                tv1.setTextColor(getResources().getColor(R.color.theme_white_black_1));
                tv2.setTextColor(getResources().getColor(R.color.theme_white_black_1));
                tv3.setTextColor(getResources().getColor(R.color.theme_white_black_1));
                tv1.setText(getString(R.string.chat_setting_group_allow_all_add_group));
                tv2.setText(getString(R.string.chat_setting_group_need_verify));
                tv3.setText(getString(R.string.chat_setting_group_not_allow_all_add_group));
                break;
            case 1:
                tv1.setVisibility(View.VISIBLE);
                tv2.setVisibility(View.VISIBLE);
                tv3.setVisibility(View.VISIBLE);
                tv4.setVisibility(View.VISIBLE);
                tv5.setVisibility(View.VISIBLE);
                tv6.setVisibility(View.VISIBLE);
                view1.setVisibility(View.VISIBLE);
                view2.setVisibility(View.VISIBLE);
                view3.setVisibility(View.VISIBLE);
                view4.setVisibility(View.VISIBLE);
                view5.setVisibility(View.VISIBLE);
                tv1.setTextColor(getResources().getColor(R.color.theme_white_black_1));
                tv2.setTextColor(getResources().getColor(R.color.theme_white_black_1));
                tv3.setTextColor(getResources().getColor(R.color.theme_white_black_1));
                tv4.setTextColor(getResources().getColor(R.color.theme_white_black_1));
                tv5.setTextColor(getResources().getColor(R.color.theme_white_black_1));
                tv6.setTextColor(getResources().getColor(R.color.theme_white_black_1));
                tv1.setText(strGrades[0]);
                tv2.setText(strGrades[1]);
                tv3.setText(strGrades[2]);
                tv4.setText(strGrades[3]);
                tv5.setText(strGrades[4]);
                tv6.setText(strGrades[5]);
                break;
        }

        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        } else {
            popupWindow.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            popupView.startAnimation(animation);
        }
    }


    /**
     * Decides by the clicked row's text rather than its view id, so one listener serves both menus
     * of showPopWindow. Join options update joinType and push it with modifyGroupAddOpt; grade
     * rows set starType to the row index 0 to 5 and save it; the cancel text only closes the
     * sheet.
     */
    class PopClick implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            TextView tv = (TextView) v;

            if (getString(R.string.chat_setting_group_allow_all_add_group).equals(tv.getText())) {
                joinType = TIMGroupAddOpt.TIM_GROUP_ADD_ANY;
                modifyGroupAddOpt(joinType);
                popupWindow.dismiss();
            } else if (getString(R.string.chat_setting_group_need_verify).equals(tv.getText())) {
                joinType = TIMGroupAddOpt.TIM_GROUP_ADD_AUTH;
                modifyGroupAddOpt(joinType);
                myAdapter.notifyDataSetChanged();
                popupWindow.dismiss();

            } else if (getString(R.string.chat_setting_group_not_allow_all_add_group).equals(tv.getText())) {
                joinType = TIMGroupAddOpt.TIM_GROUP_ADD_FORBID;
                modifyGroupAddOpt(joinType);
                myAdapter.notifyDataSetChanged();
                popupWindow.dismiss();
            } else if (strGrades[0].equals(tv.getText())) {
                starType = 0;
                modifyGroupStar(starType);
                myAdapter.notifyDataSetChanged();
                popupWindow.dismiss();
            } else if (strGrades[1].equals(tv.getText())) {
                starType = 1;
                modifyGroupStar(starType);
                myAdapter.notifyDataSetChanged();
                popupWindow.dismiss();
            } else if (strGrades[2].equals(tv.getText())) {
                starType = 2;
                modifyGroupStar(starType);
                myAdapter.notifyDataSetChanged();
                popupWindow.dismiss();
            } else if (strGrades[3].equals(tv.getText())) {
                starType = 3;
                modifyGroupStar(starType);
                myAdapter.notifyDataSetChanged();
                popupWindow.dismiss();
            } else if (strGrades[4].equals(tv.getText())) {
                starType = 4;
                modifyGroupStar(starType);
                myAdapter.notifyDataSetChanged();
                popupWindow.dismiss();
            } else if (strGrades[5].equals(tv.getText())) {
                starType = 5;
                modifyGroupStar(starType);
                myAdapter.notifyDataSetChanged();
                popupWindow.dismiss();
            } else if ("取消".equals(tv.getText())) {
                popupWindow.dismiss();
            }
        }
    }

    /**
     * Live mode: 0 is off, 1 is on with no listed users, 2 is on for the users in liveUsers;
     * derived from the team settings and replaced by the live settings screen's result.
     */
    private int livePermission;
    /**
     * Users allowed to stream in mode 2; filled from the team settings, replaced by the live
     * screen's result, and the owner is added to it before that screen opens.
     */
    private ArrayList<String> liveUsers = new ArrayList<>();

    /**
     * -1 is Activity.RESULT_OK; only the publish-permission branch checks it, and the live and
     * price branches act whenever data is present.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == -1 && requestCode == REQUEST_CODE_SET_PUBLISH_PERMISSION) {
            if (data != null) {
                Bundle bundle = data.getExtras();
                if (bundle != null) {
                    publishPermission = bundle.getInt("publish_type", 1);
                    myAdapter.notifyDataSetChanged();
                }
            }
        } else if (requestCode == REQUEST_CODE_SET_LIVE_PERMISSION && data != null) {
            // Skips the server call when the mode has not changed, except for mode 2, whose user
            // list may have changed.
            if (livePermission == data.getIntExtra("live_permission", 0) && livePermission != 2) {
                return;
            }
            livePermission = data.getIntExtra("live_permission", 0);
            // Cleared first so modes 0 and 1 send an empty list; mode 2 replaces the list with the
            // returned one.
            liveUsers.clear();
            if (livePermission == 1) {
                liveStatus = "1";
            } else if (livePermission == 2) {
                liveStatus = "1";
                liveUsers = data.getStringArrayListExtra("live_users");
            } else {
                liveStatus = "0";
            }
            // The live_users extra may be absent, and the request below needs a list object.
            if (liveUsers == null) {
                liveUsers = new ArrayList<>();
            }
            groupSetManager.setGroupLiveStatusRequest(groupId, liveStatus, liveUsers, new GroupSetManager.CallBack() {
                @Override
                public void handleResult(String code) {
                    if ("0".equals(code)) {
                        Log.d(tag, "群内直播设置成功");
                        // Once the server accepts, an UpdateLiveList custom message is sent as an
                        // online message to the group conversation; both of its callbacks ignore
                        // the outcome.
                        TIMConversation kConveration = TIMManager.getInstance().getConversation(TIMConversationType.Group, groupId);
                        if (kConveration != null) {
                            kConveration.sendOnlineMessage(new CustomMessage(CustomMessage.Type.UpdateLiveList, new UpdateLiveListAttachment("-1")).getMessage(), new TIMValueCallBack<TIMMessage>() {
                                @Override
                                public void onError(int i, String s) {

                                }

                                @Override
                                public void onSuccess(TIMMessage timMessage) {

                                }
                            });
                        }
                    } else {
                        showShortToast("群内直播设置失败");
                    }
                }
            });
        } else if (requestCode == REQUEST_CODE_SET_GROUP_PRICE && data != null) {
            mEnterPrice = data.getIntExtra("enter_price", 0);
            incomDetails = data.getStringExtra("incoming_info");
            mEnterFilter = data.getStringExtra("enter_filter");
            // A free group needs conditions only when incoming_info came back non-empty, and a
            // paid group never does. Example: price 0 with empty info gives needIncom false, so
            // the observe row can come back if the filter is not "1".
            if (mEnterPrice == 0) {
                Functions.statisticsUserAction("", 20859);
                if (TextUtils.isEmpty(incomDetails)) {
                    needIncom = false;
                } else {
                    needIncom = true;
                }
            } else {
                // Both branches record a statistics event, with a different id for free and paid.
                Functions.statisticsUserAction("", 20860);
                needIncom = false;
            }
            // Marks two sources done; with group info already loaded this rebuilds the labels at
            // once, so the observe row appears or disappears to match the new price.
            refreshViews(STAR);
            refreshViews(2);
            // Any entry barrier forces joining to TIM_GROUP_ADD_ANY; example: price 50 with
            // observe off sets mAllowObserve and pushes the new add option to the group.
            if ((mEnterPrice != 0 || needIncom || "1".equals(mEnterFilter)) && !mAllowObserve) {
                mAllowObserve = true;
                joinType = TIMGroupAddOpt.TIM_GROUP_ADD_ANY;
                modifyGroupAddOpt(joinType);
            }
        } else if (resultCode == 8) {
            setResult(8);
            finish();
        }
    }


    /**
     * Loads this group's SDK info and takes the add option, the owner and the GroupValid custom
     * settings from it; both outcomes mark the group-info source done.
     */
    private void getGroupDetailInfo() {
        List<String> groupIdList = new ArrayList<String>();
        TIMValueCallBack<List<TIMGroupDetailInfoResult>> cb;
        cb = new TIMValueCallBack<List<TIMGroupDetailInfoResult>>() {
            @Override
            public void onError(int i, String s) {
                //错误码code和错误描述desc，可用于定位请求失败原因
                //错误码code列表请参见错误码表
                Log.d(tag, "code = " + i + ", desc = " + s);
                // Errors still mark the source done, so the list can be rebuilt from the other two
                // loads.
                refreshViews(ADDOPT);
            }

            @Override
            public void onSuccess(List<TIMGroupDetailInfoResult> groupDetailInfoResults) {
                groupInfoList = groupDetailInfoResults;
                if (groupInfoList != null && groupInfoList.size() > 0) {
                    // Only the first result is read, since the request asks for this single
                    // groupId.
                    joinType = groupInfoList.get(0).getAddOption();
                    if (joinType == TIMGroupAddOpt.TIM_GROUP_ADD_ANY) {
                        mAllowObserve = true;
                    } else {
                        mAllowObserve = false;
                    }
                    groupOwner = groupInfoList.get(0).getGroupOwner();
                    Map<String, byte[]> customInfo = groupInfoList.get(0).getCustom();
                    if (customInfo != null && customInfo.size() > 0) {
                        // GroupValid holds JSON bytes decoded with the platform default charset; a
                        // parse error is printed and leaves starType and text_type as they were.
                        if (customInfo.containsKey("GroupValid")) {
                            try {
                                customJson = new JSONObject(new String(customInfo.get("GroupValid")));
                                if (customJson.has("star_type")) {
                                    starType = customJson.getInt("star_type");
                                }
                                if (customJson.has("text_type")) {
                                    text_type = customJson.optString("text_type");
                                } else {
                                    text_type = "1";
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
                refreshViews(ADDOPT);
            }
        };
        groupIdList.add(groupId);
        TIMGroupManager.getInstance().getGroupInfo(groupIdList, cb);
    }

    /**
     * Loads the current user's role in this group; both outcomes mark the self-info source done.
     */
    private void getSelfInfo() {
        //此回调用户在群组中使用Get方法获得user的信息
        TIMValueCallBack<TIMGroupSelfInfo> cb =new TIMValueCallBack<TIMGroupSelfInfo>() {
            @Override
            public void onError(int code, String desc) {
                // On error the role falls back to 0, which is not 400, so getListName drops the
                // transfer row.
                memberType = 0;
                //错误码code和错误描述desc，可用于定位请求失败原因
                Log.d(tag, "code = " + code + ", desc = " + desc);
                refreshViews(2);
            }
            @Override
            public void onSuccess(TIMGroupSelfInfo info) {
                memberType = (int)info.getRole();
                selfInfo = info;
                Log.d(tag, "user: " + info.getUser() + "join time: " + info.getJoinTime() + "role: " + info.getRole());
                refreshViews(2);
            }
        };
        TIMGroupManagerExt.getInstance().getSelfInfo(groupId, cb);
    }


    /**
     * Changes the group's add option through the SDK and, only after the SDK succeeds, reports the
     * option's numeric value to the server; failures of either step are only logged and joinType
     * keeps the new value.
     */
    private void modifyGroupAddOpt(final TIMGroupAddOpt type) {
        final TIMCallBack callBack = new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {
                //错误码code和错误描述desc，可用于定位请求失败原因
                //错误码code列表请参见错误码表
                Log.e(tag, "Modify group info failed: " + code + " desc" + desc);
            }

            @Override
            public void onSuccess() {
                Log.e(tag, "Modify group info succ");
            }
        };
        TIMGroupManagerExt.ModifyGroupInfoParam param = new TIMGroupManagerExt.ModifyGroupInfoParam(groupId);
        param.setAddOption(type);
        // The anonymous callback passed here is the one that runs; the local callBack above is not
        // passed to any call.
        TIMGroupManagerExt.getInstance().modifyGroupInfo(param, new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {
                Log.e(tag, "modify group info failed, code:" + code + "|desc:" + desc);
            }

            @Override
            public void onSuccess() {
                Log.e(tag, "modify group info succ");
                groupSetManager.reportJoinType(groupId, (int) type.getValue(), 0, new GroupSetManager.CallBack() {
                    @Override
                    public void handleResult(String code) {
                        if ("0" .equals(code)) {
                            Log.i(tag, "上报加群方式成功");
                        } else {
                            Log.i(tag, "上报加群方式失败");
                        }
                    }
                });
            }
        });
    }

    /**
     * -1 means no requirement has been chosen, so nothing is sent. Otherwise star_type is written
     * into the GroupValid JSON and the whole string is saved; passing the star label as type makes
     * modifyGroupCustomInfo also report the value to the server.
     */
    private void modifyGroupStar(int startType) {
        if(startType == -1){
            return;
        }
        try {
            customJson = new JSONObject(ModifyGroupSet.getSetingsJson("star_type",startType,customJson));
            modifyGroupCustomInfo("GroupValid",customJson.toString(),getResources().getString(R.string.chat_setting_group_star),true);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Writes one custom-info key as UTF-8 bytes through the SDK. On failure it reloads everything
     * so the screen returns to the server's state; on success it updates the shared
     * GroupSetManager.groupCustomMap entry and, for the star label, reports starType to the
     * server.
     */
    private void modifyGroupCustomInfo(String key, final String value, final String type, final boolean isCustomType){
        TIMCallBack callBack = new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {
                //错误码code和错误描述desc，可用于定位请求失败原因
                //错误码code列表请参见错误码表
                Log.e(tag, "modify group info failed, code:" + code + "|desc:" + desc);
                startLoadData();
            }

            @Override
            public void onSuccess() {
                Log.e(tag, "modify group info succ");
                // The map is static and shared with other screens, so a missing entry is created
                // and text_type is written even when only the star changed.
                GroupCustom groupCustom = GroupSetManager.groupCustomMap.get(groupId);
                if(groupCustom == null){
                    groupCustom = new GroupCustom();
                }
                groupCustom.setText_type(text_type);
                GroupSetManager.groupCustomMap.put(groupId,groupCustom);
                // This compares the label text with equals().
                if(getResources().getString(R.string.chat_setting_group_star).equals(type)) {
                    groupSetManager.reportStar(groupId, starType, 0, new GroupSetManager.CallBack() {
                        @Override
                        public void handleResult(String code) {
                            if ("0" .equals(code)) {
                                Log.i(tag, "上报等级要求成功");
                            } else {
                                Log.i(tag, "上报等级要求失败");
                            }
                        }
                    });
                }
            }
        };

        try{
            TIMGroupManagerExt.ModifyGroupInfoParam param = new TIMGroupManagerExt.ModifyGroupInfoParam(groupId);
            Map<String, byte[]> custom = new HashMap<>();
                try {
                    // If the encoding fails the custom map is never set, and the modify call still
                    // goes out without it.
                    custom.put(key, value.getBytes("utf-8"));
                    param.setCustomInfo(custom);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            TIMGroupManagerExt.getInstance().modifyGroupInfo(param, callBack);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Marks one source done and rebuilds the labels when all three are done. Only isOver1 and
     * isOver2 are cleared afterwards, so a later rebuild needs one STAR call and one 2 call; for
     * example the price result calls both and rebuilds at once.
     */
    private void refreshViews(int tag) {
        switch (tag) {
            case ADDOPT:
                isOver0 = true;
                break;
            case STAR:
                isOver1 = true;
                break;
            case 2:
                isOver2 = true;
                break;
        }
        // The rebuild also refreshes rows whose presence depends on loaded values, such as observe
        // and transfer.
        if (isOver0 && isOver1 && isOver2) {
            isOver1 = false;
            isOver2=false;
            myAdapter.setListNames(getListName());
            myAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Last group-info results from the SDK; only the first entry is read.
     */
    private List<TIMGroupDetailInfoResult> groupInfoList;
    /**
     * Add-friend switch value: 2 turns the toggle off, and any other value, including the default
     * 1, turns it on.
     */
    private int allowShowUser = 1;

    /**
     * Clears all three flags and starts the three loads; they finish in any order, and
     * refreshViews waits for all of them.
     */
    private void startLoadData() {
        isOver0 = false;
        getGroupDetailInfo();
        isOver1 = false;
        isOver2 = false;
        getSelfInfo();
        // Team settings carry the shut-up sign, the live mode and users, the publish type, the
        // location and the add-friend switch.
        groupSetManager.requestTeamManageInfo(groupId, new GroupSetManager.HandleCallBack() {
            @Override
            public void handleResult(String code, String data) {
                if ("0".equals(code)) {
                    try {
                        JSONObject jsonObject = new JSONObject(data);
                        // optString returns an empty string for a missing key, and getView treats
                        // empty as shut-up off.
                        shutUpSign = jsonObject.optString("shutup");
                        liveStatus = jsonObject.optString("live");
                        JSONArray liveUserJson = jsonObject.optJSONArray("liveUsers");
                        liveUsers.clear();
                        if (liveUserJson != null) {
                            for (int i = 0; i < liveUserJson.length(); i++) {
                                liveUsers.add(liveUserJson.optString(i));
                            }
                        }

                        // The live mode is derived here: status "1" with listed users is mode 2,
                        // status "1" alone is mode 1, anything else is mode 0.
                        if ("1" .equals(liveStatus)) {
                            if (liveUsers != null && liveUsers.size() > 0) {
                                livePermission = 2;
                            } else {
                                livePermission = 1;
                            }
                        } else {
                            livePermission = 0;
                        }

                        // optInt gives 0 when pubtype is missing, which getView shows as the
                        // owner-review label.
                        publishPermission = jsonObject.optInt("pubtype");
                        // getJSONObject throws JSONException when location is absent; the catch
                        // below then skips the location, allowShowUser and the refreshViews(STAR)
                        // call.
                        JSONObject locationJson = jsonObject.getJSONObject("location");

                        Gson gson = new Gson();
                        locationData = gson.fromJson(locationJson.toString(), LocationCityVo.DataBean.class);

                        // Also stored in the static groupAllowShowMap so other screens read the
                        // same value.
                        if (jsonObject.has("allowShowUser")) {
                            allowShowUser = jsonObject.optInt("allowShowUser");
                            GroupSetManager.groupAllowShowMap.put(groupId, allowShowUser);
                        }
                        refreshViews(STAR);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    showShortToast("查询群开关设置失败");
                }
            }
        });
    }

    /**
     * Star requirement values; each entry pairs by index with the label in strGrades, and starType
     * holds one of these values or -1.
     */
    private int[] points = {1000, 1001, 1002, 1003, 1004, 1005, 2000, 3000, 4000, 5000, 6000, 11000, 21000, 31000};

    private String[] strGrades = {"0级", "1级", "2级", "3级", "4级", "5级", "1星", "2星",
            "3星", "4星", "5星", "月亮", "太阳", "皇冠"};
    /**
     * Fixed-size list over strGrades, used as the wheel's items.
     */
    private List<String> starList = Arrays.asList(strGrades);

    /**
     * Makes the last redPartLen characters of msg a link to the grade-privilege page, drawn in the
     * group description color without underline. Example: a 30-character message with redPartLen 8
     * gets the span over characters 22 to 30.
     */
    private void showUserGradeDialog(String msg, final int redPartLen) {
        BaseDialog baseDialog = new BaseDialog();
        String title = getResources().getString(R.string.warn);

        baseDialog.setTitle(title);

        SpannableStringBuilder ssb = new SpannableStringBuilder(msg);
        ssb.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                LinkageJumpUtil.gotoPageAdv(NetworkConfig.GRADE_PRIVILEGE_URL, GroupManageActivity.this, "", null);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setColor(getResources().getColor(R.color.chat_group_des));
                ds.setUnderlineText(false);
            }
        }, msg.length() - redPartLen, msg.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);

        baseDialog.setContent(ssb);
        baseDialog.setContentClickable(true);

        String button = "知道了";
        baseDialog.setConfirm(button, null);
        baseDialog.setCanceledOnTouchOutside(false);
        baseDialog.show(this);
    }

    /**
     * Asks whether the group may grow to 2000 members. Code "1" means refused and fills the deny
     * dialog from the JSON data, using empty strings and zeros when data is empty; any other code
     * reports the upgrade, and the success dialog shows once that report returns "0".
     */
    private void checkTeamMaxNum() {
        groupSetManager.requestTeamMaxNum(2000, new GroupSetManager.TeamMaxNumCallBackListener() {

            @Override
            public void handleResult(String code, String data) {
                try {
                    boolean success = "1" .equals(code);

                    if (success) {
                        int defaultInt = 0;
                        String defaultString = "";
                        String title = defaultString;
                        int requireStar = defaultInt;
                        int count = defaultInt;
                        String des = defaultString;
                        if (!TextUtils.isEmpty(data)) {
                            JSONObject object = new JSONObject(data);
                            title = object.optString("title");
                            requireStar = object.optInt("star");
                            count = object.optInt("count");
                            des = object.optString("desc");
                        }

                        showUpgradeDenyDialog(title, requireStar, count, des);
                    } else {
                        groupSetManager.reportGroupUpgrade(groupId, 0, true, new GroupSetManager.CallBack() {
                            @Override
                            public void handleResult(String code) {
                                if ("0" .equals(code)) {
                                    Log.i(tag, "上报群升级成功");
                                    if (!upgradeSuccDialog.isVisible()) {
                                        upgradeSuccDialog.show(GroupManageActivity.this);
                                    }
                                } else {
                                    Log.i(tag, "上报群升级失败");
                                }
                            }
                        });
                    }
                } catch (JSONException e) {
                    e.printStackTrace();

                }
            }
        });
    }

    /**
     * Looks up the current user's level and opens the entry-condition screen only when it meets
     * the configured requirement; otherwise it explains the requirement with a link. Each returned
     * level is also cached in GroupGradeManager.
     */
    private void checkUserGrade() {
        List<String> accids = new ArrayList<>();
        String accid = UserManager.getInstance().getUserName();
        accids.add(accid);
        groupSetManager.requestMembersGrade(accids, null, new GroupSetManager.MembersGradeCallBackListener() {
            @Override
            public void handleResult(List<GroupMemberLevelBean> levels) {
                for (GroupMemberLevelBean levelBean : levels) {
                    int grade = 0;
                    int star = 0;
                    try {
                        star = Integer.parseInt(levelBean.star);
                        grade = Integer.parseInt(levelBean.grade);

                        int requireStar = 0;

                        YixinConfigVo yixinConfigVo = YixinConfigManager.getInstace().getConfigVo();
                        if (yixinConfigVo != null) {
                            // Without a config the requirement stays 0, which passes the check
                            // below for any non-negative star.
                            requireStar = GroupGradeManager.getNormalizedStar(yixinConfigVo.getEnterGroupLevel());
                        }

                        // Multiples of 1000 are checked against star: 3000 needs star of at least
                        // 2. Any other value keeps its level in the remainder: 1003 passes with
                        // grade of at least 3 or any star above 0.
                        if ((requireStar % 1000 == 0 && star >= (requireStar / 1000 - 1)) || ((requireStar % 1000 != 0) && (grade >= requireStar % 1000 || star > 0))) {
                            Intent intent = new Intent(GroupManageActivity.this, GroupConditionActivity.class);
                            intent.putExtra("enter_price", mEnterPrice);
                            intent.putExtra("group_id", groupId);
                            intent.putExtra("need_incom", needIncom);
                            intent.putExtra("enter_filter", mEnterFilter);
                            intent.putExtra("enter_desc", mEnterDesc);
                            // Hands over the current entry settings so the screen starts from
                            // them; its result comes back as REQUEST_CODE_SET_GROUP_PRICE.
                            startActivityForResult(intent, REQUEST_CODE_SET_GROUP_PRICE);
                        } else {
                            String msg = "只有" + GroupGradeManager.getGradeName(requireStar) + "及以上等级才可以设置入群条件，查看等级特权>>";
                            // 8 is the length of the clickable tail "查看等级特权>>".
                            showUserGradeDialog(msg, 8);
                        }
                    } catch (Exception e) {

                    }
                    // Parse failures above are swallowed, and caching still runs with whatever
                    // star and grade were parsed; a zero star is converted from the grade first.
                    if (star == 0) {
                        star = GroupMemberLevelBean.chageGrade(grade);
                    }
                    GroupGradeManager.getInstanse().addStar(levelBean.accid, star);
                }

            }
        });
    }

    /**
     * Set only by a successful enter-set query; until then getListName hides the observe row.
     */
    private boolean searchEnterSetFinish;
    private boolean searchIncomFinish;
    private boolean searchMoneyCompleted;
    private GroupSetManager groupSetManager;

    @Override
    protected void init(Bundle savedInstanceState) {

    }

    @Override
    public void onBackPressed() {
        // Result 8 is set before super.onBackPressed(), which finishes the activity and passes
        // the result on to the parent.
        setResult(8);
        super.onBackPressed();
    }

    /**
     * Header style 40 with a fixed title; the child tagged 0 closes with result 8 like the back
     * key, and every child click is reported as handled.
     */
    @Override
    public void createTitleObj(final Context activity, HuiXinHeader.TitleObjects dzhHeader) {
        dzhHeader.style = 40;
        dzhHeader.mTitle = "群管理";
        dzhHeader.mListener = new HuiXinHeader.OnChildClickedListener() {
            @Override
            public boolean OnChildClick(View view) {
                int position = (int) view.getTag();
                switch (position) {
                    case 0:
                        setResult(8);
                        finish();
                        return true;
                }
                return true;
            }
        };
    }

    /**
     * Passes the new color scheme on to the header as well.
     */
    @Override
    protected void changeLookFace(ColorScheme lookFace) {
        super.changeLookFace(lookFace);
        mHuiXinHeader.changeLookFace(lookFace);
    }


    /**
     * Takes its row labels from setListNames; getView chooses each row's content and actions by
     * comparing its label with the string resources.
     */
    class MyAdapter extends BaseAdapter {

        private String[] listNames;

        public void setListNames(String[] names) {
            this.listNames = names;
        }

        @Override
        public int getCount() {
            // No labels yet means an empty list rather than an error.
            return listNames != null ? listNames.length : 0;
        }

        @Override
        public Object getItem(int position) {
            return listNames != null ? listNames[position] : null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Builds the holder once per inflated view and stores it as the view's tag, so
            // recycled rows skip the findViewById calls.
            ViewHolder holder = null;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = inflate.inflate(R.layout.group_manage_item, null);
                holder.item_rl = (RelativeLayout) convertView.findViewById(R.id.item_rl);
                holder.name_tv = (TextView) convertView.findViewById(R.id.name_tv);
                holder.info_tv = (TextView) convertView.findViewById(R.id.info_tv);
                holder.arrow_iv = (ImageView) convertView.findViewById(R.id.arrow_iv);
                holder.manage_item_toggle = (CheckBox) convertView.findViewById(R.id.manage_item_toggle);

                holder.item_rl_2 = (RelativeLayout) convertView.findViewById(R.id.item_rl_2);
                holder.title_tv = (TextView) convertView.findViewById(R.id.title_tv);
                holder.sub_title_tv = (TextView) convertView.findViewById(R.id.sub_title_tv);
                holder.question_iv = (ImageView) convertView.findViewById(R.id.question_iv);
                holder.manage_item_toggle_2 = (CheckBox) convertView.findViewById(R.id.manage_item_toggle_2);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // Recycled views may come from the protocol row, which hides item_rl, so both layouts
            // are reset before each bind.
            holder.item_rl.setVisibility(View.VISIBLE);
            holder.item_rl_2.setVisibility(View.GONE);
            if (listNames != null && listNames.length > 0) {
                holder.name_tv.setText(listNames[position]);

                // The toggle follows shutUpSign: "1" checks it, "0" or empty unchecks it, and any
                // other value keeps the recycled state.
                if (listNames[position].equals(getString(R.string.chat_setting_group_forbid_all))) {
                    holder.info_tv.setVisibility(View.GONE);
                    holder.arrow_iv.setVisibility(View.GONE);
                    holder.manage_item_toggle.setVisibility(View.VISIBLE);
                    if (!TextUtils.isEmpty(shutUpSign)) {
                        if ("0".equals(shutUpSign)) {
                            holder.manage_item_toggle.setChecked(false);
                        } else if ("1".equals(shutUpSign)) {
                            holder.manage_item_toggle.setChecked(true);
                        }
                    } else {
                        holder.manage_item_toggle.setChecked(false);
                    }
                    // Listeners are reassigned on every bind; the isPressed check ignores the
                    // setChecked calls made while binding, so only a user's touch sends a request.
                    holder.manage_item_toggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            if (!buttonView.isPressed()) {
                                return;
                            }
                            Functions.statisticsUserAction("", 20670);
                            groupSetManager.requestTeamShutSet(isChecked);
                            // The local sign changes right away; the set callback then queries the
                            // server again and rebuilds.
                            GroupManageActivity.this.shutUpSign = isChecked ? "1" : "0";
                        }
                    });

                    holder.item_rl.setOnClickListener(null);
                } else if (listNames[position].equals(getString(R.string.chat_setting_group_is_allowed_observe))) {
                    holder.info_tv.setVisibility(View.GONE);
                    holder.arrow_iv.setVisibility(View.GONE);
                    holder.manage_item_toggle.setVisibility(View.VISIBLE);
                    holder.manage_item_toggle.setChecked(mAllowObserve);
                    holder.manage_item_toggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            if (!buttonView.isPressed()) {
                                return;
                            }
                            Functions.statisticsUserAction("", 20858);
                            mAllowObserve = isChecked;
                            // Checked means anyone may join; unchecked falls back to join with
                            // verification, never to forbidding.
                            if (isChecked) {
                                joinType = TIMGroupAddOpt.TIM_GROUP_ADD_ANY;
                                modifyGroupAddOpt(joinType);
                            } else {
                                joinType = TIMGroupAddOpt.TIM_GROUP_ADD_AUTH;
                                modifyGroupAddOpt(joinType);
                            }
                        }
                    });

                    holder.item_rl.setOnClickListener(null);
                } else if (listNames[position].equals(getString(R.string.chat_setting_group_is_free))) {
                    holder.info_tv.setVisibility(View.VISIBLE);
                    holder.arrow_iv.setVisibility(View.VISIBLE);
                    holder.manage_item_toggle.setVisibility(View.GONE);

                    // A paid group shows the reward label; for a free group the auto-filter label
                    // wins over the conditions label, and with neither the none label is shown.
                    if (mEnterPrice == 0) {
                        if ("1".equals(mEnterFilter)) {
                            holder.info_tv.setText("自动过滤");
                        } else if (needIncom) {
                            holder.info_tv.setText("填写入群条件");
                        } else {
                            holder.info_tv.setText("无");
                        }
                    } else {
                        holder.info_tv.setText("入群打赏金币");
                    }

                    holder.item_rl.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The grade check decides whether the price screen opens.
                            checkUserGrade();
                        }
                    });
                } else if (listNames[position].equals(getString(R.string.chat_setting_group_star))) {
                    holder.info_tv.setVisibility(View.VISIBLE);
                    holder.arrow_iv.setVisibility(View.VISIBLE);
                    holder.manage_item_toggle.setVisibility(View.GONE);
                    // Same index lookup as in the star sheet; a value not in points, such as -1,
                    // shows the not-set label.
                    int tempStarIndex = -1;
                    for (int i = 0; i < points.length; i++) {
                        if (starType == points[i]) {
                            tempStarIndex = i;
                            break;
                        }
                    }
                    if (tempStarIndex == -1) {
                        holder.info_tv.setText("未设置");
                    } else {
                        holder.info_tv.setText(strGrades[tempStarIndex]);
                    }

                    holder.item_rl.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Functions.statisticsUserAction("", 20861);
                           showStarPopWindow();
                        }
                    });
                }else if(listNames[position].equals(getString(R.string.chat_setting_group_enter_protocol))){
                    // The protocol row uses the second layout with its own toggle and help icon
                    // instead of item_rl.
                    holder.item_rl.setVisibility(View.GONE);
                    holder.item_rl_2.setVisibility(View.VISIBLE);
                    if(1 == mSecConfirm){
                        holder.manage_item_toggle_2.setChecked(true);
                    }else{
                        holder.manage_item_toggle_2.setChecked(false);
                    }

                    holder.manage_item_toggle_2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            if (!buttonView.isPressed()) {
                                return;
                            }

                            Functions.statisticsUserAction("", 21387);
                            // The local flag changes before the server answers, and the result is
                            // only logged.
                            mSecConfirm = isChecked ? 1:0;
                            groupSetManager.reportSecConfirm(groupId,mSecConfirm, new GroupSetManager.CallBack(){

                                @Override
                                public void handleResult(String code) {
                                    if("0".equals(code)){
                                        Log.d(tag,"设置签署入群协议成功");
                                    }else{
                                        Log.d(tag,"设置签署入群协议失败");
                                    }
                                }
                            });
                        }
                    });

                    // The help icon opens a fixed explanation page for the protocol switch.
                    holder.question_iv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            LinkageJumpUtil.gotoPageAdv("http://news.example/wap/data/news/xmt/2020/04/333742.html",
                                    GroupManageActivity.this,"",null);
                        }
                    });

                    holder.item_rl.setOnClickListener(null);
                } else if (listNames[position].equals(getString(R.string.chat_setting_group_blacklist))) {
                    holder.info_tv.setVisibility(View.GONE);
                    holder.arrow_iv.setVisibility(View.VISIBLE);
                    holder.manage_item_toggle.setVisibility(View.GONE);

                    // Request code 0 matches none of the request-specific branches in
                    // onActivityResult, so only a result of 8 has any effect.
                    holder.item_rl.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(GroupManageActivity.this, GroupBlackListActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putString("GroupId", groupId);
                            intent.putExtras(bundle);
                            startActivityForResult(intent, 0);
                        }
                    });
                } else if (listNames[position].equals(getString(R.string.chat_setting_group_join_record))) {
                    holder.info_tv.setVisibility(View.GONE);
                    holder.arrow_iv.setVisibility(View.VISIBLE);
                    holder.manage_item_toggle.setVisibility(View.GONE);

                    holder.item_rl.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The team id is passed through a static field instead of an extra, so
                            // it is set before the activity starts.
                            GroupTipsActivity.teamId = groupId;
                            Intent intent = new Intent(GroupManageActivity.this, GroupTipsActivity.class);
                            startActivity(intent);
                        }
                    });
                } else if (listNames[position].equals(getString(R.string.chat_setting_group_transfer_group))) {
                    holder.info_tv.setVisibility(View.GONE);
                    holder.arrow_iv.setVisibility(View.VISIBLE);
                    holder.manage_item_toggle.setVisibility(View.GONE);

                    holder.item_rl.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Functions.statisticsUserAction("", 20674);
                            // Passes the member list and group flags; if this screen returns 8,
                            // onActivityResult closes this one too.
                            Intent intent = new Intent(GroupManageActivity.this, ChooseNewOwnerActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putInt("Type", 0);
                            bundle.putString("GroupId", groupId);
                            bundle.putSerializable("members", (Serializable) membersList);
                            bundle.putInt("bind_type",bindType);
                            bundle.putBoolean("isCertGroup",isCertGroup);
                            intent.putExtras(bundle);
                            startActivityForResult(intent, 0);
                        }
                    });
                } else if (listNames[position].equals(getString(R.string.chat_setting_group_close_live))) {
                    holder.info_tv.setVisibility(View.VISIBLE);
                    holder.info_tv.setText("点击设置");
                    holder.arrow_iv.setVisibility(View.VISIBLE);
                    holder.manage_item_toggle.setVisibility(View.GONE);
                    holder.item_rl.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Functions.statisticsUserAction("", 21443);
                            Intent intent = new Intent(GroupManageActivity.this, GroupLiveSettingActivity.class);
                            intent.putExtra("GroupId", groupId);
                            intent.putExtra("group_owner", groupOwner);
                            intent.putExtra("live_permission", livePermission);
                            // The owner is added to the shared liveUsers list if missing, so the
                            // live screen sees the owner among the allowed users.
                            if (liveUsers != null && !liveUsers.contains(groupOwner)) {
                                liveUsers.add(groupOwner);
                            }
                            intent.putStringArrayListExtra("live_users", liveUsers);
                            startActivityForResult(intent, REQUEST_CODE_SET_LIVE_PERMISSION);
                        }
                    });
                } else if (listNames[position].equals(getString(R.string.chat_setting_group_allow_add_friend))) {
                    holder.info_tv.setVisibility(View.GONE);
                    holder.arrow_iv.setVisibility(View.GONE);
                    holder.manage_item_toggle.setVisibility(View.VISIBLE);
                    // Only the value 2 shows the switch as off.
                    if (2 == allowShowUser) {
                        holder.manage_item_toggle.setChecked(false);
                    } else {
                        holder.manage_item_toggle.setChecked(true);
                    }
                    holder.manage_item_toggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            if (!buttonView.isPressed()) {
                                return;
                            }
                            Functions.statisticsUserAction("", 21147);
                            // Flips between 1 and 2 from the stored value rather than from
                            // isChecked, and stores it before the server answers.
                            if (2 == allowShowUser) {
                                allowShowUser = 1;
                            } else {

                                allowShowUser = 2;
                            }
                            groupSetManager.requestTeamAllowInfo(groupId, allowShowUser, new GroupSetManager.CallBack() {
                                @Override
                                public void handleResult(String code) {
                                    if ("0".equals(code)) {
                                        Toast.makeText(GroupManageActivity.this, "设置成功", Toast.LENGTH_SHORT).show();
                                        TIMConversation kConveration = TIMManager.getInstance().getConversation(TIMConversationType.Group, groupId);
                                        if (kConveration != null) {
                                            // On success a GROUP_SHOW_TEXT custom message with the
                                            // new value goes to the group conversation; only
                                            // success shows a toast.
                                            kConveration.sendOnlineMessage(new CustomMessage(CustomMessage.Type.GROUP_SHOW_TEXT, new GroupShowAttachment(groupId, allowShowUser)).getMessage(), new TIMValueCallBack<TIMMessage>() {
                                                @Override
                                                public void onError(int i, String s) {
                                                    Log.e("tag", "onError");
                                                }

                                                @Override
                                                public void onSuccess(TIMMessage timMessage) {
                                                    Log.e("tag", "onSuccess");
                                                }
                                            });
                                        }
                                    }
                                }
                            });

                        }
                    });

                    holder.item_rl.setOnClickListener(null);
                } else if (listNames[position].equals(getString(R.string.chat_setting_group_publish_permission))) {
                    holder.info_tv.setVisibility(View.VISIBLE);
                    holder.arrow_iv.setVisibility(View.VISIBLE);
                    holder.manage_item_toggle.setVisibility(View.GONE);
                    // Maps publish types 0 to 3 to their labels; any other value leaves the info
                    // text of the recycled view as it was.
                    switch (publishPermission) {
                        case 0:
                            holder.info_tv.setText("群主审核机制");

                            break;
                        case 1:
                            holder.info_tv.setText("仅群主可发布");
                            break;
                        case 2:
                            holder.info_tv.setText("部分成员");
                            break;
                        case 3:
                            holder.info_tv.setText("所有成员");
                            break;

                    }

                    holder.item_rl.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Functions.statisticsUserAction("", 20741);
                            Intent intent = new Intent(GroupManageActivity.this, SetPublishPermissionActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putInt("publish_permission", publishPermission);
                            bundle.putString("GroupId", groupId);
                            bundle.putString("group_owner", groupOwner);
                            intent.putExtras(bundle);
                            startActivityForResult(intent, REQUEST_CODE_SET_PUBLISH_PERMISSION);
                        }
                    });
                } else if (listNames[position].equals(getString(R.string.chat_setting_group_message_backgroud))) {
                    holder.info_tv.setVisibility(View.GONE);
                    holder.arrow_iv.setVisibility(View.GONE);
                    holder.manage_item_toggle.setVisibility(View.VISIBLE);
                    // Only "0" leaves the background toggle unchecked.
                    if ("0".equals(text_type)) {
                        holder.manage_item_toggle.setChecked(false);
                    } else {
                        holder.manage_item_toggle.setChecked(true);
                    }
                    holder.manage_item_toggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            if (!buttonView.isPressed()) {
                                return;
                            }
                            // Flips text_type from its current value rather than from isChecked,
                            // merges it into the GroupValid JSON and saves the whole object.
                            if ("0".equals(text_type)) {
                                text_type = "1";
                            } else {
                                text_type = "0";
                            }
                            try {
                                customJson = new JSONObject(ModifyGroupSet.getSetingsJson("text_type", text_type, customJson));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            modifyGroupCustomInfo("GroupValid",customJson.toString(), getResources().getString(R.string.chat_setting_group_message_backgroud),true);

                        }
                    });

                    holder.item_rl.setOnClickListener(null);
                } else if (listNames[position].equals(getString(R.string.chat_setting_group_service_location))) {
                    holder.info_tv.setVisibility(View.VISIBLE);
                    holder.arrow_iv.setVisibility(View.VISIBLE);
                    holder.manage_item_toggle.setVisibility(View.GONE);
                    // City wins over province, and with neither a placeholder label is shown; no
                    // location at all shows the tap-to-set hint.
                    if (locationData != null) {
                        String content = "未知";
                        if (!TextUtils.isEmpty(locationData.getCity())) {
                            content = locationData.getCity();
                        } else if (!TextUtils.isEmpty(locationData.getProvince())) {
                            content = locationData.getProvince();
                        }
                        holder.info_tv.setText(content);
                    } else {
                        holder.info_tv.setText("点击设置");
                    }
                    holder.item_rl.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            selectLocation();
                        }
                    });
                } else if (listNames[position].equals(getString(R.string.chat_setting_group_add_relation))) {
                    holder.info_tv.setVisibility(View.GONE);
                    holder.arrow_iv.setVisibility(View.VISIBLE);
                    holder.manage_item_toggle.setVisibility(View.GONE);

                    holder.item_rl.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Functions.statisticsUserAction("", 21106);
                            Intent intent = new Intent(GroupManageActivity.this, AddRelationActivity.class);
                            intent.putExtra("GroupId", groupId);
                            startActivityForResult(intent, REQUEST_CODE_SET_RELEVANCE);
                        }
                    });
                } else if (listNames[position].equals(getString(R.string.chat_setting_group_clean_member))) {
                    holder.info_tv.setVisibility(View.GONE);
                    holder.arrow_iv.setVisibility(View.VISIBLE);
                    holder.manage_item_toggle.setVisibility(View.GONE);

                    holder.item_rl.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(GroupManageActivity.this, GroupMemberCleanActivity.class);
                            intent.putExtra("GroupId", groupId);
                            startActivity(intent);
                        }
                    });
                } else if (listNames[position].equals(getString(R.string.chat_setting_group_score))) {
                    holder.info_tv.setVisibility(View.GONE);
                    holder.arrow_iv.setVisibility(View.VISIBLE);
                    holder.manage_item_toggle.setVisibility(View.GONE);
                    holder.item_rl.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            //跳转到群积分页面
                            String groupScore = LeftMenuConfigManager.getInstace().getGroupScore();
                            // Nothing happens when no score page is configured; otherwise groupId
                            // is URL-encoded and appended as a query parameter.
                            if (!TextUtils.isEmpty(groupScore)) {
                                LinkageJumpUtil.gotoPageAdv(groupScore + "&groupId=" + StringUtils.encodeUrlParameter(groupId),
                                        GroupManageActivity.this, "", null);
                            }
                        }
                    });
                }
            }
            return convertView;
        }

    }

    private void registListeners() {

    }

    /**
     * The city picker reports back through a static listener, so the listener is registered before
     * the activity starts. On a pick the district is cleared, the row refreshes at once and the
     * new location is posted; only a failed post shows a toast.
     */
    private void selectLocation() {
        final CityChooseActivity.SelectLocationCityListener selectStocksCityListener = new CityChooseActivity.SelectLocationCityListener() {
            @Override
            public void onSelectLocationCityChange(CityConfigVo.DataBean.ProvincesBean.CitysBean citysBean) {
                if (locationData == null) {
                    locationData = new LocationCityVo.DataBean();
                }
                locationData.setCity(citysBean.getCitysName());
                locationData.setProvince(citysBean.getCurProvinceName());
                locationData.setDistrict("");
                myAdapter.notifyDataSetChanged();
                groupSetManager.changeGroupLocation(groupId, 0, getLocationJson(), new GroupSetManager.CallBack() {
                    @Override
                    public void handleResult(String code) {
                        if (!"0".equals(code)) {
                            showShortToast("上报服务地点失败");
                        }
                    }
                });
            }
        };

        CityChooseActivity.setmSelectLocationCityListener(selectStocksCityListener);
        Intent intent = new Intent();
        intent.setClass(GroupManageActivity.this, CityChooseActivity.class);
        startActivity(intent);
    }

    /**
     * Serializes locationData as city, province and district; its only caller runs after
     * locationData has been created.
     */
    private String getLocationJson() {
        JSONObject locationJson = new JSONObject();
        try {
            locationJson.put("city", locationData.getCity());
            locationJson.put("province", locationData.getProvince());
            locationJson.put("district", locationData.getDistrict());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return locationJson.toString();
    }

    /**
     * Holds both row layouts: item_rl with label, info text, arrow and toggle for normal rows, and
     * item_rl_2 with title, subtitle, help icon and its own toggle for the protocol row.
     */
    class ViewHolder {
        RelativeLayout item_rl;
        TextView name_tv;
        TextView info_tv;
        ImageView arrow_iv;
        CheckBox manage_item_toggle;

        RelativeLayout item_rl_2;
        TextView title_tv;
        TextView sub_title_tv;
        ImageView question_iv;
        CheckBox manage_item_toggle_2;
    }
}

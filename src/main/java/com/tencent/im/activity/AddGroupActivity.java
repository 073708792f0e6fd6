/*
 * Screen where the user writes a verification message and sends either a friend request (Type 0)
 * or a group join application (Type 1) to the ID in the "GroupId" extra. For groups, onCreate
 * fetches the group's details and runs a server entry check; a rejection stores the server text
 * and shows a dialog that closes the screen. For friends, each press of the header's send button
 * runs a server add-friend check, then sends the request through the IM SDK; if the friend is
 * added at once, a tip message is posted into the chat. Both send paths finish the activity on
 * success, and finish() hides the keyboard first.
 */
package com.tencent.im.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.android.dazhihui.HuiXinLoginManager;
import com.android.dazhihui.R;
import com.android.dazhihui.UserManager;
import com.android.dazhihui.ui.screen.BaseActivity;
import com.android.dazhihui.ui.screen.ColorScheme;
import com.android.dazhihui.ui.widget.BaseDialog;
import com.android.dazhihui.util.GroupSetManager;
import com.android.dazhihui.util.SAFunctions;
import com.tencent.im.attachment.HightLightAttachment;
import com.tencent.im.helper.IMMessageManager;
import com.tencent.im.helper.PropCardHelper;
import com.tencent.im.helper.PropertyCardManger;
import com.tencent.im.view.HuiXinHeader;
import com.tencent.im.view.PassportDialog;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMFriendshipManager;
import com.tencent.imsdk.TIMGroupManager;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMUserProfile;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.imsdk.ext.group.TIMGroupDetailInfo;
import com.tencent.imsdk.ext.group.TIMGroupDetailInfoResult;
import com.tencent.imsdk.friendship.TIMFriendRequest;
import com.tencent.imsdk.friendship.TIMFriendResult;
import com.tencent.qcloud.presentation.event.MessageEvent;
import com.tencent.qcloud.presentation.presenter.GroupManagerPresenter;
import com.tencent.qcloud.timchat.model.CustomMessage;
import com.tencent.qcloud.timchat.model.UserInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Implements TitleCreator so the header builds its title, right-hand "发送" button and click
 * listener from createTitleObj; every send starts from that listener.
 */
public class AddGroupActivity extends BaseActivity implements HuiXinHeader.TitleCreator{

    private final static String TAG = "AddGroupActivity";
    private HuiXinHeader mHuiXinHeader;
    private EditText edit_et;
    private String srcGroupId; //群ID(添加好友来源:从群聊中)
    /**
     * Passed to the friend check and, after a group application succeeds, to setTeamSourceRequest;
     * only the value 2 causes srcGroupId to be read.
     */
    private int source; //好友申请渠道
    /**
     * Set to the name placed in the edit field; what is actually sent is the edit field's current
     * text.
     */
    private String userName;
    /**
     * 0 means add friend and 1 means join group; with no extras it stays 0, so the screen behaves
     * as add-friend.
     */
    private int type;
    /**
     * Target user ID in friend mode or target group ID in group mode; both come from the same
     * "GroupId" extra.
     */
    private String dstId;
    /**
     * When from is 1, position is returned to the caller in the result intent after a friend
     * request.
     */
    private int from;
    private int position;
    private GroupSetManager manager;
    /**
     * Set true only by the group entry check callback on a non-"0" retcode; the send button then
     * shows desc instead of applying.
     */
    private boolean dzhLevelLimit;
    private String desc;
    /**
     * Result of getGroupInfo; only the first element is read, for the owner and member count.
     */
    private List<TIMGroupDetailInfoResult> groupInfoList;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_group_activity);

        // initData runs first so type and dstId are already set when the header is created, and
        // findViews must precede initViews because initViews uses edit_et.
        initData();
        findViews();
        initViews();
    }

    /**
     * Left empty; all setup happens in onCreate.
     */
    @Override
    protected void init(Bundle savedInstanceState) {

    }

    /**
     * Copies the intent extras into fields; without extras they keep their defaults (type 0, dstId
     * null). In group mode it also starts the detail request and puts PropCardHelper into the
     * JoinGroup passport scene for this group.
     */
    private void initData() {
        Bundle bundle = getIntent().getExtras();
        if(bundle != null){
            type = bundle.getInt("Type");
            dstId = bundle.getString("GroupId");
            source = bundle.getInt("source");
            // Only channel 2 carries a source group ID; for any other channel srcGroupId stays
            // null and is passed as null to the friend check.
            if(source == 2){
                srcGroupId = bundle.getString("source_groupId");
            }
            from = bundle.getInt("from");
            position = bundle.getInt("position");
        }
        manager = new GroupSetManager(this);
        if(type == 1){
            getGroupDetailInfo();

            PropCardHelper helper = PropCardHelper.getInstance();
            helper.startPassportScence(PassportDialog.Scence.JoinGroup);
            helper.setId(dstId);
        }

        // Runs after the asynchronous detail request has only been started, so a later rejection
        // from its callback can still set the flag true.
        dzhLevelLimit = false;
    }

    private void findViews() {
        mHuiXinHeader = (HuiXinHeader) findViewById(R.id.dzh_header);
        mHuiXinHeader.create(this, this);
        edit_et = (EditText) findViewById(R.id.edit_et);
    }

    /**
     * Prefills the message with the first available name: profile nickname, then profile
     * identifier, then login display name, then user name.
     */
    private void initViews() {
        //设置文字
        TIMUserProfile profile = UserInfo.getInstance().getProfile(HuiXinLoginManager.getInstance().getHuiXinAccount());
        if(profile != null){
            if(!TextUtils.isEmpty(profile.getNickName())){
                setEditText(profile.getNickName());
            }else{
                setEditText(profile.getIdentifier());
            }
        }else{ //资料为空时, 先取登录显示名, 为空时取用户名
            if(!TextUtils.isEmpty(HuiXinLoginManager.getInstance().getDisplayName())){
                setEditText(HuiXinLoginManager.getInstance().getDisplayName());
            }else{
                setEditText(UserManager.getInstance().getUserName());
            }
        }

        //设置触发输入法
        edit_et.setFocusable(true);
        edit_et.setFocusableInTouchMode(true);
        edit_et.requestFocus();
        // The keyboard request is made 200 ms later from the Timer's own thread, after the field
        // has been given focus above.
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            public void run() {
                InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(edit_et, 0);
            }
        }, 200);
    }

    /**
     * Sets the text twice: once to build the plain string, then with the span. For name "Tom" the
     * text is "我是Tom" (length 5); the span covers indexes 2 to 5, so only "Tom" is coloured, and
     * the cursor is placed at 5.
     */
    private void setEditText(String name){
        userName = name;
        edit_et.setText("我是" + name);
        SpannableString span = new SpannableString(edit_et.getText().toString());
        span.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.theme_white_blue_2)), 2, edit_et.getText().toString().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        edit_et.setText(span);
        edit_et.setSelection(edit_et.getText().toString().length());
    }

    /**
     * 获取群详细信息
     */
    private void getGroupDetailInfo() {
        // Asks for the single group dstId. On success the entry check receives the current
        // account, the group owner and the member count; a non-"0" retcode records the limit and
        // its text and shows the deny dialog. On error only a log line is written, so
        // dzhLevelLimit stays false and send applies directly.
        ArrayList<String> groupList = new ArrayList<String>();
        TIMValueCallBack callback = new TIMValueCallBack<List<TIMGroupDetailInfoResult>>() {
            @Override
            public void onError(int code, String desc) {
                Log.d(TAG, "code = " + code + ", desc = " + desc);
            }

            @Override
            public void onSuccess(List<TIMGroupDetailInfoResult> groupInfos) {
                groupInfoList = groupInfos;
                ArrayList<String> huixinList = new ArrayList<>();
                huixinList.add(HuiXinLoginManager.getInstance().getHuiXinAccount());
                TIMGroupDetailInfo info = groupInfoList.get(0);
                manager.requestEntercheck(huixinList, dstId, 1, info.getGroupOwner(), null, (int) info.getMemberNum(),
                        new GroupSetManager.GroupEnterCheckCallBackListener() {
                            @Override
                            public void handleResult(String retcode, String desc, int remainGrouSize) {
                                if (!retcode.equals("0")) {
                                    dzhLevelLimit = true;
                                    AddGroupActivity.this.desc = desc;
                                    showDenyDialog(desc);
                                }
                            }
                        });
            }
        };
        groupList.add(dstId);

        //根据群组 id 列表获取群信息
        TIMGroupManager.getInstance().getGroupInfo(groupList, callback);
    }

    /**
     * 刷新通行证信息，并跳出通行证界面
     */
    private void usePassport(final String desc){
        PropCardHelper.getInstance().refreshPassportData(new PropertyCardManger.Callback<Boolean>() {
            @Override
            public void onSucceed(Boolean result) { //刷新通行证数据成功
                //使用通行证的回调
                PropCardHelper.getInstance().setUseCardCallback(new PropertyCardManger.Callback<PropertyCardManger.CardData>() {
                    @Override
                    public void onSucceed(PropertyCardManger.CardData data) {
                        applyJoinGroup();
                    }

                    @Override
                    public void onFailed(String code, String msg, Object cookie) {
                        showShortToast("通行证使用失败");
                    }
                });

                //显示通行证界面
                PassportDialog dialog = new PassportDialog(AddGroupActivity.this, desc);
                dialog.show();
            }

            @Override
            public void onFailed(String code, String msg, Object cookie) {
                if(!TextUtils.isEmpty(desc)) {
                    showDenyDialog(desc);
                }
            }
        });
    }

    /**
     * The dialog cannot be dismissed by touching outside, and its confirm button finishes the
     * activity, so confirming a denial ends the screen.
     */
    private void showDenyDialog(String text){
        BaseDialog dialog = new BaseDialog();
        dialog.setTitle(getResources().getString(R.string.warn));
        dialog.setContent(text);
        dialog.setConfirm(getResources().getString(R.string.confirm), new BaseDialog.ActionListener() {
            @Override
            public void onListener() {
                finish();
            }
        });
        dialog.setCanceledOnTouchOutside(false);
        dialog.show(this);
    }

    /**
     * 添加好友
     */
    private void addFriend() {
        // Name used only for the statistics call: the profile display name when a profile is
        // cached, otherwise the raw dstId.
        String mDisPlayName;
        TIMUserProfile profile = UserInfo.getInstance().getProfile(dstId);
        if(profile == null){
            mDisPlayName = dstId;
        }else{
            mDisPlayName = UserInfo.getInstance().getDisPlayName(profile);
        }
        //添加好友申请发送
        SAFunctions.getInstance().statisticsFriendAdd(dstId, mDisPlayName);

        final List<TIMFriendRequest> requestList = new ArrayList<TIMFriendRequest>();
        TIMFriendRequest request = new TIMFriendRequest(dstId); //好友ID
        request.setAddSource(""); //加好友来源字段
        // The verification wording is whatever the user left in the edit field, including the
        // prefilled "我是" prefix.
        request.setAddWording(edit_et.getText().toString()); //请求验证信息
        request.setIdentifier(dstId);
        request.setRemark("");    //备注信息
        requestList.add(request);

        TIMFriendshipManager.getInstance().addFriend(request, new TIMValueCallBack<TIMFriendResult>() {
            @Override
            public void onError(int code, String desc) {
                // On an SDK error the screen stays open so the user can retry.
                Log.e(TAG, "addFriend failed: " + code + " desc = " + desc);
                showShortToast("desc = " + desc);
            }

            @Override
            public void onSuccess(TIMFriendResult result) {
                // Codes 0 and 30539 both count as a sent request; the switch below labels 30539 as
                // waiting for the friend's approval.
                if (result.getResultCode() == 0 || result.getResultCode() == 30539) {
                    showShortToast("添加好友申请已发送");
                }
                Log.e(TAG, "addFriend  result = " + result.getResultCode());
                String status = "";
                switch (result.getResultCode()) {
                    // Only code 0 means the friend was added at once, so only then is the tip
                    // message posted into the chat.
                    case 0:
                        status = "添加好友成功，你们可以聊天了";
                        sendMessage();
                        break;
                    case 30515:
                        status = "对方已被你拉黑,无法添加";
                        break;
                    case 30516:
                        status = "对方已禁止加为好友";
                        break;
                    case 30525:
                        status = "对方已将你拉黑,无法添加";
                        break;
                    case 30539:
                        status = "等待好友审核同意";
                        break;
                    case 30010:
                        status = "对方好友已满";
                        break;
                    default:
                        status = result.getResultInfo();
                        break;
                }
                // This status toast follows the "request sent" toast from above, which appears only
                // when the request was added or is awaiting approval.
                showShortToast(status);
                Log.e(TAG, "identifier: " + result.getIdentifier() + " status: " + result.getResultCode());
                // Whatever the result code, the activity finishes; only callers that passed from 1
                // get RESULT_OK with their position back.
                if(from == 1) {
                    Intent intent = new Intent();
                    intent.putExtra("position", position);
                    setResult(RESULT_OK, intent);
                }
                finish();
            }
        });
    }

    /**
     * 发送加好友成功消息
     */
    private void sendMessage(){
        // Builds a CUSTOM_TIP message from a highlight attachment with the add-friend success text
        // and sends it into the one-to-one conversation with dstId.
        HightLightAttachment attachment = new HightLightAttachment();
        attachment.setText(getResources().getString(R.string.add_friend_succ_msg));
        CustomMessage customMessage = new CustomMessage(CustomMessage.Type.CUSTOM_TIP, attachment);
        TIMConversation mConversation = TIMManager.getInstance().getConversation(TIMConversationType.C2C, dstId);
        IMMessageManager.sendMessage(mConversation, customMessage.getMessage(), dstId, new TIMValueCallBack<TIMMessage>() {
            @Override
            public void onError(int i, String s) {

            }

            @Override
            public void onSuccess(TIMMessage timMessage) {
                // Hands the sent message to MessageEvent so listeners in the app see it like any
                // new message.
                MessageEvent.getInstance().onNewMessage(timMessage);
            }
        });
    }

    /**
     * 申请加群
     */
    private void applyJoinGroup() {
        // Sends the edit field's text as the application message for group dstId.
        GroupManagerPresenter.applyJoinGroup(dstId, edit_et.getText().toString(), new TIMCallBack() {
            @SuppressLint("LongLogTag")
            @Override
            public void onError(int i, String s) {
                Log.i("AddGroupActivity", "applyJoinGroup onError i=" + i + " s=" + s);
                // Known SDK codes map to specific toasts (group dissolved, joining not allowed,
                // already a member, group full); any other code shows the SDK's own text. The
                // screen stays open on error.
                switch (i) {
                    case 10010:
                        showShortToast("该群已解散");
                        break;
                    case 10007:
                        showShortToast("该群不允许申请加入");
                        break;
                    case 10013:
                        showShortToast("您已是群成员");
                        break;
                    case 10014:
                        showShortToast("该群成员已满");
                        break;
                    default:
                        showShortToast(s);
                }
            }

            @SuppressLint("LongLogTag")
            @Override
            public void onSuccess() {
                Log.i("AddGroupActivity", "applyJoinGroup onSuccess");
                showShortToast("申请已发送");
                // Reports the application's source channel to the app's server; its result is only
                // logged, and the activity finishes without waiting for it.
                manager.setTeamSourceRequest(dstId, source, new GroupSetManager.CallBack() {
                    @Override
                    public void handleResult(String retcode) {
                        if ("0".equals(retcode)) {
                            Log.d(TAG,"code = " + retcode);
                        } else {
                            Log.d(TAG,"code = " + retcode);
                        }
                    }
                });
                setResult(RESULT_OK);

                finish();
            }
        });
    }

    @Override
    public void createTitleObj(Context cxt, HuiXinHeader.TitleObjects titleObj) {
        // Title depends on type; a type other than 0 or 1 leaves mTitle unset.
        titleObj.style = 16424;
        if(type == 0) {
            titleObj.mTitle = "加好友";
        }else if(type == 1){
            titleObj.mTitle = "申请加群";
        }
        titleObj.mRightStr = "发送";
        titleObj.mListener = new HuiXinHeader.OnChildClickedListener() {
            @Override
            public boolean OnChildClick(View v) {
                // The clicked child's tag identifies it: 0 closes the screen, 3 sends.
                int id = (Integer) v.getTag();
                switch (id) {
                    case 0:
                        finish();
                        break;
                    case 3:
                        if(type == 0){ //加好友
                            // The friend check runs again on every press, with the source channel
                            // and source group; only retcode "0" leads to addFriend.
                            manager.requestAddFriendcheck(dstId, edit_et.getText().toString(), source, 1, srcGroupId, new GroupSetManager.EnterCheckCallBackListener() {
                                @Override
                                public void handleResult(String retcode, String desc) {
                                    //权限校验不通过
                                    if(!retcode.equals("0")){
                                        showDenyDialog(desc);
                                    }else{ //权限校验通过
                                        addFriend();
                                    }
                                }
                            });

                        }else if(type == 1){ //加群
                            // Group mode does not check again on press; it relies on the flag set
                            // by the entry check started in initData.
                            if(dzhLevelLimit){ //申请加群用户权限不够
                                showDenyDialog(desc);
                            }else{
                                applyJoinGroup();
                            }
                    }
                }
                // Returning true for every click, handled or not.
                return true;
            }
        };
    }

    @Override
    public void getTitle(HuiXinHeader title) {

    }

    /**
     * 隐藏键盘
     */
    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) this
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // With no focused view there is no window token to use, so nothing is hidden.
        if (getCurrentFocus() != null) {
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
    }

    @Override
    public void finish() {
        // Overriding finish makes every exit path (back button, dialogs, successful sends) hide
        // the keyboard before the activity closes.
        hideKeyboard();
        super.finish();
    }

    @Override
    protected void changeLookFace(ColorScheme scheme) {
        super.changeLookFace(scheme);
        // Passes the new colour scheme on to the header so it restyles with the rest of the
        // screen.
        mHuiXinHeader.changeLookFace(scheme);
    }
}

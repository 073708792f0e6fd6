package com.tencent.im.activity;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Toast;
import com.android.dazhihui.HuiXinLoginManager;
import com.android.dazhihui.ui.screen.AdvertBaseActivity;
import com.android.dazhihui.ui.screen.ColorScheme;
import com.android.dazhihui.ui.widget.ToastMaker;
import com.android.dazhihui.util.Functions;
import com.android.dazhihui.util.GroupSetManager;
import com.android.dazhihui.util.RedEnvelopeManager;
import com.android.dazhihui.util.SAFunctions;
import com.android.dazhihui.util.UserHeaderManage;
import com.tencent.im.bean.GroupBindTypeBean;
import com.tencent.im.helper.PropCardHelper;
import com.tencent.im.helper.PropertyCardManger;
import com.tencent.im.view.HuiXinHeader;
import com.tencent.im.view.PassportDialog;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMGroupAddOpt;
import com.tencent.imsdk.TIMGroupReceiveMessageOpt;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.imsdk.ext.group.TIMGroupDetailInfoResult;
import com.tencent.imsdk.ext.group.TIMGroupManagerExt;
import com.tencent.imsdk.ext.group.TIMGroupMemberResult;
import com.tencent.qcloud.presentation.event.GroupEvent;
import com.tencent.qcloud.presentation.presenter.GroupManagerPresenter;
import com.tencent.qcloud.timchat.model.GroupInfo;
import com.tencent.qcloud.timchat.model.UserInfo;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Observer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IMGroupSettingActivity extends AdvertBaseActivity implements HuiXinHeader.TitleCreator, Observer {
    private HuiXinHeader mHuiXinHeader;
    private String groupId;
    private List<TIMGroupDetailInfoResult> groupInfoList;
    private GroupSetManager groupSetManager;
    public UserHeaderManage uploadImgManage;

    private int memberType = 0;
    private int bindType = 0;
    private int maxSize = 1;
    private boolean isCertGroup;
    private boolean isLimit;
    private boolean hasPublishPermission = false;
    private boolean isFree = true;
    private int mEnterPrice = 0;
    private String groupName = "";
    private GroupBindTypeBean addBean = new GroupBindTypeBean();
    private int allowShowUser;
    private List<GroupBindTypeBean> stockList;
    /**
     * Writes one custom group field and refreshes the view for the given type on both success and
     * failure. Only types 7 and 1 trigger a backend report, and only after the write succeeds.
     */
    private void modifyGroupCustomInfo(final String key, final String value, final int type, final String[] codes) {
        TIMCallBack callBack = new TIMCallBack() {
                @Override
                public void onError(int code, String desc) {
                    Log.e("IMGroupSettingActivity", "modify group info failed, code:" + code + "|desc:" + desc);
                    updateView(type);
                }

                @Override
                public void onSuccess() {
                    Log.e("IMGroupSettingActivity", "modify group info succ");
                    updateView(type);
                    // Stock reports are sent only when codes are given. The binding flow passes
                    // null here, so that its report goes through type 1 instead and is not sent
                    // twice.
                    if (type == 7) {//更改关联股票，去上报关联股票变化
                        if (codes != null) {
                            reportStockChanged(codes);
                        }
                    } else if (type == 1) {//更改群类型，去上报关联品种变化
                        reportBindTypeChanged(codes);
                    }
                }
            };
        try {
            TIMGroupManagerExt.ModifyGroupInfoParam param = new TIMGroupManagerExt.ModifyGroupInfoParam(groupId);
            Map<String, byte[]> customInfo = param.getCustomInfo();
            // The value is stored as bytes in the platform default charset.
            customInfo.put(key, value.getBytes());
            param.setCustomInfo(customInfo);
            TIMGroupManagerExt.getInstance().modifyGroupInfo(param, callBack);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * 变更股票后往后台上报
     */
    private void reportStockChanged(final String codes[]) {
        // The result is only logged. A failed report does not roll back the custom field that was
        // already written.
        groupSetManager.reportStockChange(groupId, codes, 0, new GroupSetManager.CallBack() {
            @Override
            public void handleResult(String errcode) {
                if ("0".equals(errcode)) {
                    Log.i("IMGroupSettingActivity","上报关联股票变化成功");
                }else  {
                    Log.i("IMGroupSettingActivity","上报关联股票变化失败");
                }
            }
        });
    }
    /**
     * 绑定类型变更后往后台上报
     */
    private void reportBindTypeChanged(final String codes[]) {
        String owerHuixinUserId = getOwnerId();
        groupSetManager.reportBindTypeChange(groupId, bindType, codes, owerHuixinUserId, 0, new GroupSetManager.CallBack() {
            @Override
            public void handleResult(String errcode) {
                if ("0".equals(errcode)) {
                    Log.i("IMGroupSettingActivity","上报关联品种变动成功");
                }else  {
                    Log.i("IMGroupSettingActivity","上报关联品种变动失败");
                }
            }
        });
    }
    /**
     * When b is true, messages are still received but without notification. When b is false, both
     * apply.
     */
    private void modifyReceiveMessageOpt(final boolean b, final CheckBox cb) {
        TIMGroupReceiveMessageOpt opt = b ? TIMGroupReceiveMessageOpt.ReceiveNotNotify : TIMGroupReceiveMessageOpt.ReceiveAndNotify;
        TIMGroupManagerExt.ModifyMemberInfoParam param = new TIMGroupManagerExt.ModifyMemberInfoParam(groupId, HuiXinLoginManager.getInstance().getHuiXinAccount());
        param.setReceiveMessageOpt(opt);
        TIMGroupManagerExt.getInstance().modifyMemberInfo(param, new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {
                Log.e("", "modifyMemberInfo failed, code:" + code + "|msg: " + desc);
            }

            @Override
            public void onSuccess() {
                Log.d("", "modifyMemberInfo succ");
                // Marks the cached group info stale so it is reloaded the next time it is read.
                GroupInfo.getInstance().setNeedUpdateFlag(groupId);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        getGroupRobot();
        getGroupProduct();        
        // allowShowUser changes only when the map has an entry for this group. A null entry counts
        // as 1.
        if(GroupSetManager.groupAllowShowMap.containsKey(groupId)){
            Integer allowShow = GroupSetManager.groupAllowShowMap.get(groupId);
            if(allowShow != null){
            	allowShowUser = allowShow;
            }else{
            	allowShowUser = 1;
            }
        }  
    }

    /**
     * Returns "[]" for a null or empty list.
     */
    private String getBindTypeJson(List<GroupBindTypeBean> stockList) {
        JSONArray jsonArray = new JSONArray();
        try {
            if(stockList != null && stockList.size()>0){
                for (int i = 0;i<stockList.size();i++) {
                    JSONObject jsonObj = new JSONObject();
                    jsonObj.put("name",stockList.get(i).getName());
                    jsonObj.put("code",stockList.get(i).getCode());
                    jsonArray.put(jsonObj);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonArray.toString();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaches this activity from group events so it gets no updates after it is destroyed.
        GroupEvent.getInstance().deleteObserver(this);
        clearStockResult();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        
        // Image picking and cropping results go to the header upload manager and never reach the
        // result-code handling below.
        if(requestCode == 13 || requestCode == 14 || requestCode == 15){
        	if(uploadImgManage != null){
        		uploadImgManage.onActivityResult(requestCode, resultCode, data);
        	}
        	return;
        }
        
        if (resultCode == Activity.RESULT_OK) {
            // Request 5 finishes the activity but does not return, so the rest of this method
            // still runs.
            if(requestCode == 5){
                finish();
            }
            if(data == null) {
                return;
            }
            ArrayList<String> userArray = data.getStringArrayListExtra("RESULT_DATA");
            switch (requestCode) {
                case 1://邀请新成员
                    // groupInfoList must already be loaded, because the owner and member count
                    // come from its first entry.
                    if(userArray != null && !userArray.isEmpty() && groupInfoList != null && groupInfoList.size()>0){
                        boolean hasJoin = false;
                        List<String> sendMemberLists = new ArrayList<String>();
                        if(groupInfoList != null && groupInfoList.size() > 0){
                            groupName = groupInfoList.get(0).getGroupName();
                            hasJoin = groupInfoList.get(0).getAddOption() == TIMGroupAddOpt.TIM_GROUP_ADD_ANY ? true : false;
                        }

                        for (String idString:userArray) {
                            String nickname = UserInfo.getInstance().getName(idString);
                            sendMemberLists.add(nickname);
                        }
                        SAFunctions.getInstance().statisticsGroupMemberAdd(
                                bindType+"",getGroupTypeName(), isCertGroup?"认证服务群":"普通群", groupId, groupName, hasJoin, isLimit, userArray, sendMemberLists);
                        
                        // Members of type 400 check in as type 2. Everyone else checks in as type
                        // 3.
                        int groupType = 2;
                        if (memberType == 400) {
                            groupType = 2;
                        } else {
                            groupType = 3;
                        }
                        //先检查加群状态，通过后再邀请
                        groupSetManager.requestEntercheck(userArray, groupId, groupType,
                                groupInfoList.get(0).getGroupOwner(), sendMemberLists, (int)groupInfoList.get(0).getMemberNum(), new GroupSetManager.GroupEnterCheckCallBackListener() {
                                    @Override
                                    public void handleResult(String result, String msg, int num) {
                                        if("0".equals(result)){
                                            // Member types 400 and 300 may always invite. Other
                                            // members are blocked when the check reports a price
                                            // (num > 0).
                                            if(memberType == 400 || memberType == 300){
                                                inviteGroupMember(userArray);
                                            }else{
                                                if(num > 0){
                                                    showShortToast("本群为收费群，群成员不能邀请");
                                                }else{
                                                    inviteGroupMember(userArray);
                                                }
                                            }
                                        }else{
                                            ToastMaker.showToast(IMGroupSettingActivity.this, TextUtils.isEmpty(msg) ? "邀请失败" : msg, 16);
                                        }
                                    }
                                });
                    }
                    break;
                case 2: //删除群成员
                    GroupManagerPresenter.deleteGroupMember(groupId, userArray, new TIMValueCallBack<List<TIMGroupMemberResult>>() {
                        @Override
                        public void onError(int code, String desc) {
                            Log.d("IMGroupSettingActivity", "删除群成员失败 code =" + code + "msg = " + desc);
                        }

                        @Override
                        public void onSuccess(List<TIMGroupMemberResult> result) {
                            Log.d("IMGroupSettingActivity", "删除群成员成功");
                            Toast.makeText(IMGroupSettingActivity.this,"删除成功",Toast.LENGTH_SHORT).show();
                            updateView(5);
                        }
                    });
                    break;
                // Rebinds the group. The chosen beans replace nothing already in stockList; they
                // are appended to it.
                case 3:// 绑定股票
                    Bundle mBundle = data.getExtras();
                    if(mBundle == null){
                        return;
                    }
                    bindType = mBundle.getInt("bind_type",0);
                    List<GroupBindTypeBean> mListBeans = new ArrayList<>();
                    // For types 2, 3 and 5, addBean is appended last as the trailing "add"
                    // placeholder. Case 4 relies on that placeholder.
                    if(bindType == 2 && mBundle.getSerializable("bi_stock") != null) {
                        mListBeans = (List<GroupBindTypeBean>) mBundle.getSerializable("bi_stock");
                        stockList.addAll(mListBeans);
                        stockList.add(addBean);
                    } else if(bindType == 3 && mBundle.getSerializable("other_stock") != null){
                        mListBeans = (List<GroupBindTypeBean>) mBundle.getSerializable("other_stock");
                        stockList.addAll(mListBeans);
                        stockList.add(addBean);
                    } else if(bindType == 5 && mBundle.getSerializable("fund_stock") != null){
                        mListBeans = (List<GroupBindTypeBean>) mBundle.getSerializable("fund_stock");
                        stockList.addAll(mListBeans);
                        stockList.add(addBean);
                    } else if(bindType == 4 && mBundle.getSerializable("other_type") != null){
                        Functions.statisticsUserAction("", 20738);
                        mListBeans = (List<GroupBindTypeBean>) mBundle.getSerializable("other_type");
                        // Type 4 keeps only the first bean and adds no placeholder.
                        if(mListBeans.size()>0){
                            stockList.add(mListBeans.get(0));
                        }
                        if(memberType==400) {
                            hasPublishPermission = true;
                        }
                    }
                    // bindType 0 means nothing was chosen, so no group field is written.
                    if(bindType != 0){
                        JSONArray jsonArray = new JSONArray();
                        JSONObject jsonObj = new JSONObject();
                        List<String> codesList = new ArrayList<String>();
                        if(mListBeans != null) {
                            try {
                                for (int i = 0;i< mListBeans.size();i++) {
                                    jsonObj = new JSONObject();
                                    jsonObj.put("name", mListBeans.get(i).getName());
                                    jsonObj.put("code", mListBeans.get(i).getCode());
                                    jsonObj.put("type", mListBeans.get(i).getType());
                                    jsonArray.put(jsonObj);
                                    codesList.add(mListBeans.get(i).getCode());
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        // Null codes here suppress the stock report. The codes travel with the
                        // GroupValid write below instead.
                        modifyGroupCustomInfo("Stock", jsonArray.toString(), 7, null);//更改自定义字段

                        try {
                            jsonObj = new JSONObject();
                            jsonObj.put("bind_type", bindType);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        String[] itemArray = codesList.toArray(new String[codesList.size()]);
                        // Both writes are issued one after the other without waiting. The
                        // bind-type report is sent only when this second write succeeds.
                        modifyGroupCustomInfo("GroupValid", jsonObj.toString(), 1, itemArray);//更改自定义字段，成功后再去上报绑定品种改动
                    }
                    break;
                case 4:// 添加关联股票
                    String stockName = data.getStringExtra("stock_name");
                    String stockCode = data.getStringExtra("stock_code");
                    // Returns only when both name and code are missing. One of the two may still
                    // be null further on.
                    if(stockName == null && stockCode == null){
                        return;
                    }
                    GroupBindTypeBean beanStock = new GroupBindTypeBean();
                    beanStock.setName(stockName);
                    beanStock.setCode(stockCode);
                    // The last entry of stockList is the add placeholder. Adding is allowed while
                    // the list, placeholder included, holds at most maxSize entries.
                    int len = stockList.size();
                    if(stockList != null && len<=maxSize) {
                        // The duplicate check skips the last index because that is the
                        // placeholder. An entry counts as a duplicate only if both its code and
                        // its name match.
                        for (int i = 0; i < len - 1; i++) {
                            //名字和Code都相同则已存在
                            if (stockList.get(i).getCode().equals(stockCode) && stockList.get(i).getName().equals(stockName)) {
                                return;
                            }
                        }
                        // The new stock goes just before the placeholder. For example, [A, B, add]
                        // with len 3 becomes [A, B, C, add].
                        stockList.add(len - 1, beanStock);

                        List<GroupBindTypeBean> mListBeansStr = new ArrayList<>();
                        // subList(0, len) takes the real stocks, including the new one, and leaves
                        // out the placeholder. In the example above it gives [A, B, C].
                        mListBeansStr.addAll(stockList.subList(0, len));

                        JSONArray jsonArray = new JSONArray();
                        JSONObject jsonObj = new JSONObject();
                        List<String> codesList = new ArrayList<String>();
                        try {
                            for (int i = 0; i < mListBeansStr.size(); i++) {
                                jsonObj = new JSONObject();
                                jsonObj.put("name", mListBeansStr.get(i).getName());
                                jsonObj.put("code", mListBeansStr.get(i).getCode());
                                jsonArray.put(jsonObj);
                                codesList.add(mListBeansStr.get(i).getCode());
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        String[] itemArray = codesList.toArray(new String[codesList.size()]);
                        modifyGroupCustomInfo("Stock", jsonArray.toString(), 7, itemArray);//更改自定义字段，成功后再去上报绑定股票改动
                    }
                    break;
            }
        } else if (resultCode == 3) {
            getGroupNotice();
        } else if(resultCode != 1){
        	updateView(resultCode);
        }

    }

    /**
     * 邀请群成员
     */
    private void inviteGroupMember(List<String> userArray) {
        GroupManagerPresenter.inviteGroup(groupId, userArray, new TIMValueCallBack<List<TIMGroupMemberResult>>() {
            @Override
            public void onError(int code, String desc) {
                Log.d("IMGroupSettingActivity", "添加群成员失败 code =" + code + "msg = " + desc);
            }

            @Override
            public void onSuccess(List<TIMGroupMemberResult> result) {
                // A result code of 3 marks an invitation that is pending approval. If any member
                // is pending, the wait toast is shown and the member list is not refreshed.
                boolean isWait = false;
                for(TIMGroupMemberResult memberResult:result){
                    if(memberResult.getResult() == 3){
                        isWait = true;
                        break;
                    }
                }
                if(isWait){//待确认
                    ToastMaker.showToast(IMGroupSettingActivity.this, "等待好友审核同意", 16);
                }else{
                    Log.d("IMGroupSettingActivity", "添加群成员成功");
                    ToastMaker.showToast(IMGroupSettingActivity.this, "添加成功", 16);
                    updateView(5);
                }
            }
        });

    }

    /**
     * Starts the passport scene and refreshes the card data. Only when that succeeds does it
     * register the use-card callback and show the dialog.
     */
    private void usePassport(final String des,PassportDialog.Scence scence){
        PropCardHelper.getInstance().startPassportScence(scence);
        PropCardHelper.getInstance().refreshPassportData(new PropertyCardManger.Callback<Boolean>() {
            @Override
            public void onSucceed(Boolean data) {
                // The callback is set before the dialog is shown, so a card used from the dialog
                // is always handled here.
                PropCardHelper.getInstance().setUseCardCallback(new PropertyCardManger.Callback<PropertyCardManger.CardData>() {
                    @Override
                    public void onSucceed(PropertyCardManger.CardData data) {
                        showShortToast("道具卡使用成功");

                        // Paid groups charge the entry price before the join request. Free groups
                        // apply right away.
                        if(!isFree){
                            // Without loaded group info, a paid group neither pays nor applies.
                            if (groupInfoList != null && groupInfoList.size() > 0){
                                enterGroupPay(groupInfoList.get(0).getGroupOwner(), mEnterPrice + "", groupId, new RedEnvelopeManager.UserPayCallBack() {
                                    @Override
                                    public void onPaySuccess(String desc,String amount , String code, String balance) {
                                        //支付成功
                                        applyJoinGroup();
                                    }

                                    @Override
                                    public void onPayFailed(String errCode, String msg) {
                                        // The server's repeat-join code still leads to a join
                                        // request, as if payment had succeeded.
                                        if("20000016".equals(errCode)){//重复加群
                                            applyJoinGroup();
                                        }
                                        else if("20000017".equals(errCode)){

                                            showShortToast(msg);
                                        }
                                    }
                                });
                            }

                        }else{
                            applyJoinGroup();
                        }
                    }

                    @Override
                    public void onFailed(String errCode, String msg, Object extraObj) {
                        showShortToast("道具卡使用失败");
                    }
                });
                new PassportDialog(IMGroupSettingActivity.this,des).show();
            }

            @Override
            public void onFailed(String errCode, String msg, Object extraObj) {
                // If the card data cannot be refreshed, the dialog is not shown and only the
                // description is toasted.
                if(!TextUtils.isEmpty(des)){
                    showShortToast(des);
                }
            }
        });

    }
    @Override
    public void createTitleObj(Context context, HuiXinHeader.TitleObjects titleObj) {
        titleObj.style = 40;
        titleObj.mTitle = "群聊设置";
        titleObj.mListener = new HuiXinHeader.OnChildClickedListener() {
            @Override
            public boolean OnChildClick(View v) {
                // Header children carry their position as an Integer tag. Position 0 closes the
                // screen, and every click is reported as handled.
                int position = (Integer) v.getTag();
                if (position == 0) {
                    finish();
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
}

/*
 * Lets the user choose how people may join a group (free, star filter, an info condition, or a
 * custom gold price) and returns that choice to the caller. init builds the views, reads the
 * incoming extras, then preselects a radio button from them. onResume re-queries live status each
 * time, so the price box is editable only for a host. Saving from the header reads the checked
 * radio button and validates it. It then reports the setting to the server when a group id exists
 * and finishes with RESULT_OK plus the chosen values. The static incomDetails string is filled
 * through the public static setIncomDetails, which can be called from outside this activity.
 */
package com.tencent.im.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.android.dazhihui.R;
import com.android.dazhihui.TokenManager;
import com.android.dazhihui.UserManager;
import com.android.dazhihui.network.NetworkConfig;
import com.android.dazhihui.ui.screen.BaseActivity;
import com.android.dazhihui.ui.screen.ColorScheme;
import com.android.dazhihui.ui.widget.BaseDialog;
import com.android.dazhihui.util.Functions;
import com.android.dazhihui.util.GroupSetManager;
import com.android.dazhihui.util.LinkageJumpUtil;
import com.android.dazhihui.util.RedEnvelopeManager;
import com.android.dazhihui.util.StringUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.tencent.YixinConfigManager;
import com.tencent.im.adapter.GroupAssociatedAdapter;
import com.tencent.im.bean.GroupAssociatedBean;
import com.tencent.im.bean.YixinConfigVo;
import com.tencent.im.live.LiveManager;
import com.tencent.im.live.LiveOpenManager;
import com.tencent.im.view.HuiXinHeader;

import java.io.Serializable;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 群资费设置页面
 */

public class GroupConditionActivity extends BaseActivity implements
        View.OnClickListener, HuiXinHeader.TitleCreator {
    private RadioGroup radioGroup;
    private RadioButton rb_free, rb_custom,rb_info, rb_star,rb_associated_group;
    private ImageView iv_question,iv_question_enter_protocol;
    private EditText et_price;
    private RelativeLayout enter_info_set;
    private LinearLayout ll_associated_group_set;

    private HuiXinHeader mHuiXinHeader;
    private Intent mIntent;
    private int mEnterPrice;
    /**
     * Upper bound for a custom price. It defaults to 1,000,000 and is replaced in initData by the
     * configured line maximum when a config object exists.
     */
    private int maxGold = 100_0000;
    private String mEnterDesc;
    /**
     * Static, so the value outlives this activity and is shared by every instance. save clears it
     * for every option except rb_info, which requires it to be non-empty.
     */
    private static String incomDetails="";
    /**
     * When true, the info-condition option is preselected, taking priority over the filter and the
     * price.
     */
    private boolean needIncom;
    private static final String TAG = "GroupConditionActivity";
    private RedEnvelopeManager redEnvelopeManager;
    private BaseDialog dialog;

    private GridView mGridView;
    private GroupAssociatedAdapter adapter;

    private String groupId;
    private String mEnterFilter;
    /**
     * Set only by the live-status query in checkIsHost. While false, touching the price box opens
     * the host dialog instead of selecting the custom option.
     */
    private boolean isHost;
    /**
     * Associated groups passed to the picker. When the picker returns, the contents are replaced
     * in place.
     */
    private List<GroupAssociatedBean> groupSelected;
    private GroupSetManager groupSetManager;
    /**
     * Request code that ties the result in onActivityResult back to the launch in gotoSelect.
     */
    private int REQUESTCODE=1;

    @Override
    protected void init(Bundle bundle) {
        setContentView(R.layout.activity_group_condition);
        // Views must exist before parseIntent and initData, because initData checks radio buttons
        // and writes into et_price.
        initView();
        parseIntent();
        initData();
    }

    private void initView() {
        mHuiXinHeader = (HuiXinHeader) findViewById(R.id.dzh_header);
        mHuiXinHeader.create(this, this);
        radioGroup = (RadioGroup) findViewById(R.id.rg_price);
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            @SensorsDataInstrumented
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                SensorsDataAutoTrackHelper.trackRadioGroup(group, checkedId);
                // Skips the case where the reported id is the group itself. Any real selection
                // change hides the soft keyboard, so it does not stay open over a non-price
                // option.
                if (checkedId == R.id.rg_price) return;
                hideSoftKey();
            }
        });

        rb_free = (RadioButton) findViewById(R.id.rb_free);
        rb_star = (RadioButton) findViewById(R.id.rb_star_filter);
        iv_question = (ImageView) findViewById(R.id.iv_question);
        iv_question.setOnClickListener(this);

        rb_custom = (RadioButton) findViewById(R.id.rb_custom);
        rb_info = (RadioButton) findViewById(R.id.rb_info);

        rb_info.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
                // Opens the info-condition page. The URL format receives the URL-encoded group id,
                // or null when there is none, followed by the current token.
                LinkageJumpUtil.gotoPageAdv(String.format(NetworkConfig.ENTER_INFO_URL, TextUtils.isEmpty(groupId)?null:StringUtils.encodeUrlParameter(groupId), TokenManager.getInstance().getToken()), GroupConditionActivity.this, null, null);
            }
        });
        et_price = (EditText) findViewById(R.id.et_price);

        et_price.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Only the finger-up event is handled. A host gets the custom option checked and
                // an editable field. A non-host has focus stripped from the field and is prompted
                // to go live.
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_UP:
                        if (isHost){
                            rb_custom.setChecked(true);
                            et_price.setCursorVisible(true);
                            et_price.setFocusable(true);
                            et_price.setFocusableInTouchMode(true);
                        }else {
                            et_price.setCursorVisible(false);
                            et_price.setFocusable(false);
                            et_price.setFocusableInTouchMode(false);
                            showHostDialog();
                        }

                        break;
                }
                // Returning false lets the EditText still handle the touch itself, so cursor
                // placement keeps working for hosts.
                return false;
            }
        });
        enter_info_set=(RelativeLayout) findViewById(R.id.enter_info_set);
        enter_info_set.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
                rb_info.setChecked(true);
                // Opens the same page as rb_info, but the row first marks the info option as
                // checked.
                LinkageJumpUtil.gotoPageAdv(String.format(NetworkConfig.ENTER_INFO_URL, TextUtils.isEmpty(groupId)?null:StringUtils.encodeUrlParameter(groupId), TokenManager.getInstance().getToken()), GroupConditionActivity.this, null, null);
            }
        });
    }

    /**
     * Asks the live service whether the current user may broadcast. A Result object with status 1
     * makes the user a host. Any other status, a missing Result or a failed request goes through
     * onLiveQueryFailed, which locks the price field.
     */
    private void checkIsHost(){
        LiveManager.getInstance(this).queryLiveStatus(UserManager.getInstance().getUserName(), new LiveManager.OnLiveQueryListener() {
            @Override
            public void onLiveQuerySuccess(JSONObject response) {
                JSONObject result = response.optJSONObject("Result");
                if (result != null) {
                    int status = result.optInt("status");
                    if (status == 1) {
                        isHost = true;
                        et_price.setCursorVisible(true);
                        et_price.setFocusable(true);
                        et_price.setFocusableInTouchMode(true);
                    }else {
                        onLiveQueryFailed();
                    }
                } else {
                    onLiveQueryFailed();
                }
            }

            @Override
            public void onLiveQueryFailed() {
                isHost = false;
                et_price.setCursorVisible(false);
                et_price.setFocusable(false);
                et_price.setFocusableInTouchMode(false);
            }
        });
    }

    /**
     * Prompts a non-host to start broadcasting. Each button records a user-action statistic with
     * its own code before dismissing, and the confirm button hands off to the live-opening flow.
     */
    private void showHostDialog(){
       final BaseDialog dialog = new BaseDialog();
        dialog.setContent(getString(R.string.publish_host));
        dialog.setConfirm("去开播", new BaseDialog.ActionListener() {
            @Override
            public void onListener() {
                Functions.statisticsUserAction("", 21291);
                LiveOpenManager.getInstance().checkToOpenLive(GroupConditionActivity.this);
                dialog.dismiss();

            }
        });
        dialog.setCancel("取消", new BaseDialog.ActionListener() {
            @Override
            public void onListener() {
                Functions.statisticsUserAction("", 21292);
                dialog.dismiss();
            }
        });
        dialog.show(GroupConditionActivity.this);
    }

    /**
     * Launches the associated-group picker with the current selection and group id. The answer
     * arrives in onActivityResult under REQUESTCODE.
     */
    public void gotoSelect(){
        Intent intent=new Intent(this,GroupAssociatedSelectActivity.class);
        intent.putExtra("data",(Serializable) groupSelected);
        intent.putExtra("groupId",groupId);
        startActivityForResult(intent,REQUESTCODE);
    }

    public void removeSelect(GroupAssociatedBean bean){
        // Removes the bean only if it is present, then refreshes the grid so it reflects the
        // change.
        if (groupSelected.contains(bean)){
            groupSelected.remove(bean);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so coming back from the live-opening flow can unlock the price
        // field.
        checkIsHost();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result code is not checked. Any returned data with a matching request code replaces
        // the whole selection, and the list is cleared and refilled rather than reassigned, so the
        // same list object is kept.
        if (requestCode==REQUESTCODE&&data!=null){
            List<GroupAssociatedBean> list=(List<GroupAssociatedBean>) data.getSerializableExtra("data");
            groupSelected.clear();
            groupSelected.addAll(list);
            adapter.notifyDataSetChanged();
        }

    }

    private void parseIntent() {
        mIntent = getIntent();
        if (mIntent == null) return;
        Bundle bundle = mIntent.getExtras();
        // A missing price defaults to 0 and a missing need_incom to false. The string extras stay
        // null when absent.
        mEnterPrice = bundle.getInt("enter_price", 0);
        groupId = bundle.getString("group_id");
        needIncom = bundle.getBoolean("need_incom");
        mEnterFilter = bundle.getString("enter_filter");
        mEnterDesc = bundle.getString("enter_desc");
    }

    private void initData() {
        groupSetManager=new GroupSetManager(this);
        // The description is fetched from the server only when none was passed in. The callback
        // keeps just desc and ignores the other fields, and until it returns, the question icon
        // shows nothing.
        if (TextUtils.isEmpty(mEnterDesc)) {
            groupSetManager.requestGroupEnterSet(groupId, new GroupSetManager.GroupEnterSetCallBack() {
                @Override
                public void handleResult(String errno, String errmsg, Double integral, String filter, String desc, List<GroupAssociatedBean> list, int enterStatus) {
                    mEnterDesc = desc;
                }
            });

        }

        // Preselection priority is: info condition, then star filter when enter_filter is "1",
        // then free for price 0, otherwise custom with the price prefilled. For example, price 50
        // with a null filter checks rb_custom and shows "50".
        if (needIncom) {
            rb_info.setChecked(true);
        } else if ("1".equals(mEnterFilter)){
            rb_star.setChecked(true);
        }else if (mEnterPrice == 0) {
            rb_free.setChecked(true);
        } else {
            rb_custom.setChecked(true);
            et_price.setText("" + mEnterPrice);
            // The 100 ms delay lets the layout settle before moving the cursor to the end,
            // focusing the field and opening the keyboard.
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    et_price.setSelection(et_price.getText().length());
                    et_price.requestFocus();
                    showKeyboard(true);
                }
            }, 100);
        }
        // The config lookup runs after preselection, so the new maxGold only affects later
        // validation in save.
        YixinConfigVo configVo = YixinConfigManager.getInstace().getConfigVo();
        if (configVo != null) {
            maxGold = configVo.getLineMaxGold();
        }

    }

    private void hideSoftKey() {
        if (et_price != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(et_price.getWindowToken(), 0);
        }
    }

    private void setResultData() {
        // The server is notified only for an existing group. Without an id, the values are just
        // handed back to the caller.
        if (!TextUtils.isEmpty(groupId)) {
            reportTeamEnterSet();
        }
        // The result extras mirror the fields that save has just set, so the caller receives
        // price, info id, filter and description together.
        Intent data = new Intent();
        data.putExtra("enter_price", mEnterPrice);
        data.putExtra("incoming_info", incomDetails);
        data.putExtra("enter_filter", mEnterFilter);
        data.putExtra("enter_desc", mEnterDesc);
        setResult(Activity.RESULT_OK, data);
        hideSoftKey();
        this.finish();
    }

    /**
     * Only incomType "0" is handled, and the "id" field of the JSON payload becomes incomDetails.
     * Any other type, or JSON that fails to parse, leaves the previous value untouched.
     */
    public static void setIncomDetails(String incomType, String incomDto){
        if ("0".equals(incomType)){
            try {
                incomDetails = (new JSONObject(incomDto)).optString("id");
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

    }

    /**
     * Dispatches on the checked radio button. Each branch resets the fields of the other
     * conditions to 0 or empty before calling setResultData, so only one condition is active. If
     * nothing is checked, no branch matches and nothing happens.
     */
    private void save() {
        int priceid = radioGroup.getCheckedRadioButtonId();
        switch (priceid) {
            case R.id.rb_free:
                mEnterPrice = 0;
                incomDetails = "";
                mEnterFilter = "";
                setResultData();
                break;
            case R.id.rb_star_filter:
                mEnterPrice = 0;
                mEnterFilter = "1";
                incomDetails = "";
                setResultData();
                break;
            case R.id.rb_info:
                // The info option cannot be saved until setIncomDetails has stored an id.
                if (TextUtils.isEmpty(incomDetails)) {
                    showShortToast("请设置入群条件");
                } else {
                    mEnterPrice = 0;
                    mEnterFilter = "";
                    setResultData();
                }
                break;
            case R.id.rb_custom:
                incomDetails = "";
                mEnterFilter = "";
                // incomDetails and mEnterFilter are already cleared at this point, even if the
                // checks below reject the input.
                if (TextUtils.isEmpty(et_price.getText().toString())) {
                    showShortToast("请输入进群需打赏的金币礼物数");
                    return;
                }
                // The EditText has only been checked for emptiness, so non-numeric or overflowing
                // input such as "99999999999" is caught here and reported with a toast. The
                // accepted range is 1..maxGold inclusive; with the default cap, 1000000 passes and
                // 1000001 is rejected.
                String priceText = et_price.getText().toString();
                try {
                    mEnterPrice = Integer.valueOf(priceText);
                } catch (NumberFormatException e) {
                    // A string made only of digits can fail here only by overflowing int, so it
                    // gets the maximum message. Anything else gets the enter-an-amount message.
                    showShortToast(priceText.matches("\\d+") ? "金币最大不能超过" + maxGold : "请输入进群需打赏的金币礼物数");
                    return;
                }
                if (mEnterPrice < 1) {
                    showShortToast("请输入进群需打赏的金币礼物数");
                } else if (mEnterPrice > maxGold) {
                    showShortToast("金币最大不能超过" + maxGold);
                } else {
                    setResultData();
                }
                break;
        }

    }

    /**
     * 认证，需用户绑定支付宝
     */
    private void requestAuth() {
        redEnvelopeManager = new RedEnvelopeManager(this);
        redEnvelopeManager.requestUserAuth(false, new RedEnvelopeManager.UserAuthCallBack() {
            @Override
            public void onAuthSuccess() {
                incomDetails = "";
                setResultData();
            }

            @Override
            public void onNotAuth(String authInfo) {
                showAuthDialog(authInfo);
            }
        });

    }

    private void showAuthDialog(final String authInfo) {
        dialog = new BaseDialog();
        dialog.setTitle(getResources().getString(R.string.warn));
        dialog.setContent("绑定支付宝用户才能转收费群");
        dialog.setConfirm("去绑定", new BaseDialog.ActionListener() {
            @Override
            public void onListener() {
                redEnvelopeManager.alipay(authInfo, 2);
            }
        });
        dialog.setCancel(getResources().getString(R.string.cancel), null);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show(this);
    }

    private void reportTeamEnterSet() {
        // Sends the chosen price, info id and filter, with 0 as the second argument. Only errno
        // "0" counts as success and shows the success toast.
        groupSetManager.reportTeamEnterSet(groupId, 0,
                mEnterPrice,incomDetails,mEnterFilter, new GroupSetManager.CallBack() {
                    @Override
                    public void handleResult(String errno) {
                        if ("0".equals(errno)) {
                            showShortToast("设置入群条件成功");
                        } else {
                            showShortToast("设置入群条件失败");
                        }
                    }
                });
    }

    @Override
    public void createTitleObj(Context context, HuiXinHeader.TitleObjects ret) {
        ret.style = 16680;
        ret.mTitle = getResources().getString(R.string.chat_setting_group_is_free);
        ret.mRightStr = "保存";
        ret.mListener = new HuiXinHeader.OnChildClickedListener() {
            @Override
            public boolean OnChildClick(View view) {
                // tag 0: back, tag 3: right text
                switch ((Integer) view.getTag()) {
                    case 0:
                        // Backing out hides the keyboard and finishes without setting a result, so
                        // the caller sees a cancelled result.
                        hideSoftKey();
                        GroupConditionActivity.this.finish();
                        break;
                    case 3:
                        save();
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

    @SensorsDataInstrumented
    @Override
    public void onClick(View view) {
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
        switch (view.getId()) {
            case R.id.iv_question:
                // The hint dialog appears only once a description exists, either from the extras
                // or from the server fetch in initData.
                if (!TextUtils.isEmpty(mEnterDesc)) {
                    showDialog(mEnterDesc);
                }
                break;
        }
    }

    private void showDialog(String content) {
        BaseDialog dialog = new BaseDialog();
        dialog.setTitle(getResources().getString(R.string.warn));
        dialog.setContent(content);
        dialog.setConfirm("知道了", null);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show(this);
    }

    @Override
    public void getTitle(HuiXinHeader title) {

    }

}

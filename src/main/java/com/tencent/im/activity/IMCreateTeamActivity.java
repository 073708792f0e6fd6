/*
 * Runs the create-group screen: it gathers members, a group type with its bound items, a location,
 * entry conditions, a name and description, then creates the group and opens it. init builds the
 * views from the intent extras, and onResume asks the server for the user's creation quota each
 * time the screen shows. Child screens return their picks through onActivityResult, which fills
 * the per-type lists and the flags that later requests read. completeCreate checks the input and
 * calls createGroupRequest, which fetches a group ID, creates the group in the IM SDK, reports its
 * details to the group server, then sends a tip message and jumps into the new group.
 */
package com.tencent.im.activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.dazhihui.AppPreferences;
import com.android.dazhihui.AppSettings2;
import com.android.dazhihui.HuiXinLoginManager;
import com.android.dazhihui.R;
import com.android.dazhihui.UserManager;
import com.android.dazhihui.network.NetworkConfig;
import com.android.dazhihui.network.NetworkManager;
import com.android.dazhihui.network.packet.HttpRequest2;
import com.android.dazhihui.network.packet.RawResponse;
import com.android.dazhihui.network.packet.Request2;
import com.android.dazhihui.network.packet.Response2;
import com.android.dazhihui.ui.huixinhome.model.DzhGroupInfo;
import com.android.dazhihui.ui.huixinhome.screen.CityChooseActivity;
import com.android.dazhihui.ui.model.stock.CityConfigVo;
import com.android.dazhihui.ui.model.stock.LocationCityVo;
import com.android.dazhihui.ui.screen.BaseActivity;
import com.android.dazhihui.ui.screen.ColorScheme;
import com.android.dazhihui.ui.widget.BaseDialog;
import com.android.dazhihui.ui.widget.GroupLimitDialog;
import com.android.dazhihui.util.CommonUtils;
import com.android.dazhihui.util.Functions;
import com.android.dazhihui.util.GroupGradeManager;
import com.android.dazhihui.util.GroupSetManager;
import com.android.dazhihui.util.LinkageJumpUtil;
import com.android.dazhihui.util.RedEnvelopeManager;
import com.welnonia.widget.TagAdapter;
import com.welnonia.widget.TagFlowLayout;
import com.google.gson.Gson;
import com.tornevan.android.lib.Utils.GridSpacingItemDecoration;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.tencent.YixinConfigManager;
import com.tencent.im.adapter.IMChooseAdapter;
import com.tencent.im.attachment.HightLightAttachment;
import com.tencent.im.bean.GroupBindTypeBean;
import com.tencent.im.bean.GroupMemberLevelBean;
import com.tencent.im.bean.YixinConfigVo;
import com.tencent.im.helper.IMMessageManager;
import com.tencent.im.helper.PropCardHelper;
import com.tencent.im.helper.PropCardUtil;
import com.tencent.im.helper.PropertyCardManger;
import com.tencent.im.helper.SessionHelper;
import com.tencent.im.helper.SoftKeyboardStateHelper;
import com.tencent.im.helper.TeamHelper;
import com.tencent.im.model.ContactIdFilter;
import com.tencent.im.model.PropertyCard;
import com.tencent.im.view.HuiXinHeader;
import com.tencent.im.view.PassportDialog;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMGroupAddOpt;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.qcloud.presentation.event.MessageEvent;
import com.tencent.qcloud.presentation.presenter.GroupManagerPresenter;
import com.tencent.qcloud.timchat.model.CustomMessage;
import com.tencent.qcloud.timchat.model.FriendProfile;
import com.tencent.qcloud.timchat.model.FriendshipInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 创建群
 */

public class IMCreateTeamActivity extends BaseActivity implements View.OnClickListener, IMChooseAdapter.OnItmeClickListener, HuiXinHeader.TitleCreator {
    private static final String TAG = "IMCreateTeamActivity";
    private CheckBox mAllowObserve;
    private TagFlowLayout mTflType;
    private TagAdapter mTflTypeAdapter;
    private TagFlowLayout mTflStock;
    private TagAdapter mTflStockAdapter;
    private RelativeLayout mPriceSetting;
    private TextView mStockType;
    private RelativeLayout mStockLayout;
    private TextView mGroupType;
    private RelativeLayout mRelatedTypes;
    private ImageView addStock;
    private ImageView foldArrow;
    private ImageView iv_question_group_service;
    private RelativeLayout mAdvanceSetting;
    /**
     * Only read by jumpGroup, where the value 1 sends the user to a web group page instead of the
     * native chat screen.
     */
    private int mKindsIndex;
    private String teamName;
    private TextView tv_group_normal;
    private TextView tv_group_service;

    private static final int REQUEST_CODE_NORMAL = 1;
    private static final int REQUEST_CODE_ADD_MEMBER = 2;
    private static final int REQUEST_CODE_DELETE_MEMBER = 3;
    private static final int REQUEST_CODE_RELATED_CATEGORY = 4;
    private static final int REQUEST_CODE_ADVANCED_SETTING = 5;
    private static final int REQUEST_CODE_ADD_STOCK = 6;
    private static final int REQUEST_CODE_PRICE_SETTING = 7;
    private static final int REQUEST_CODE_ADDRESS_SELECT = 8;
    private static final int REQUST_CODE_RELATION_USER = 9;
    private static final String GROUP_CERT_INTRODUCTION_URL = "http://news.example/wap/data/news/xmt/2019/10/318859.html";

    private static final String REPORT_KEY = "";

    private HuiXinHeader mHuiXinHeader;
    private EditText mEtTeamName;
    private EditText mEtTeamDescribe;
    private RecyclerView mRecyclerView;
    private IMChooseAdapter mAdapter;
    /**
     * 创建群
     */
    private TextView mTvCreate;

    /**
     * 完成创建
     */
    private TextView mCompleteCreate;
    private String descStr;
    /**
     * Creation quota from the last create check; completeCreate refuses to go on while the member
     * list holds more entries than this.
     */
    private int remainNum;
    /**
     * 是否自动分享的群
     */
    private boolean isShareTeam = false;
    /**
     * 是否进群确认
     */
    private boolean isEnterTeamConfirm = false;
    /**
     * 是否是邀请模式(私密群)
     */
    private boolean isInviteMode = true;
    /**
     * 是否允许游客
     */
    private boolean isObserveMode = false;

    /**
     * 用户群创建等级
     */
    private int mUserGrade = -1;

    /**
     *设置入群价格
     */
    private int mEnterPrice;
    private String incomDetails;
    private String mEnterFilter;
    private String mEnterDesc;

    private RelativeLayout mObserveLayout;
    private TextView tv_price;
    private View layout_location;
    private TextView tv_location;
    private HttpRequest2 groupCertRequest;
    private  BaseDialog dialog;

    /**
     * Opens the screen with no extras, so parseIntent skips all bundle handling.
     */
    public static void startActivity(Context context) {
        context.startActivity(new Intent(context, IMCreateTeamActivity.class));
    }

    /**
     * The bundle may carry "list" (member accounts), "from", "bind_type" and "stock_list", all
     * read by parseIntent.
     */
    public static void startActivity(Context context, Bundle bundle) {
        Intent intent = null;
        intent = new Intent(context, IMCreateTeamActivity.class);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        // Must be built before parseIntent and the request methods, which all go through this
        // manager.
        manager = new GroupSetManager(this);

        // Runs before the views exist because it fills mList and the type lists that the member
        // grid and later requests use.
        parseIntent();
        setContentView(R.layout.activity_yixin_create_team);
        LayoutInflater inflater = LayoutInflater.from(this);

        /**
         * 标题栏
         */
        mHuiXinHeader = (HuiXinHeader) findViewById(R.id.dzh_header);
        // Passes this activity twice: as host and as the TitleCreator whose createTitleObj fills
        // in the header.
        mHuiXinHeader.create(this, this);

        /**
         * 群名称
         */
        mEtTeamName = (EditText) findViewById(R.id.et_team_name);
        mEtTeamName.setOnClickListener(this);

        /**
         * 群描述
         */
        mEtTeamDescribe = (EditText) findViewById(R.id.et_team_describe);
        mEtTeamDescribe.setOnClickListener(this);

        // Caps the description at desMaxLen characters after each edit.
        mEtTeamDescribe.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Pasting 60 characters deletes positions 50 to 60 and shows a toast; the delete
                // fires this callback again, but at length 50 nothing more happens.
                if (s != null && s.length() > desMaxLen) {
                    s.delete(desMaxLen, s.length());
                    showShortToast("简介字数超限");
                }
            }
        });
        mRlGroupMember = (RelativeLayout) findViewById(R.id.group_member);
        mRlGroupMember.setOnClickListener(this);

        layout_location = findViewById(R.id.layout_location);
        tv_location = (TextView) findViewById(R.id.tv_location);
        layout_location.setOnClickListener(this);
        // Fills the location row from the last known city as soon as the screen opens, without
        // asking for permission first.
        getLocationInfo();

        mRelatedTypes = (RelativeLayout) findViewById(R.id.related_types);
        mRelatedTypes.setOnClickListener(this);
        tv_type = (TextView) findViewById(R.id.tv_type);
        mObserveLayout = (RelativeLayout) findViewById(R.id.layout_observe);

        mPriceSetting = (RelativeLayout) findViewById(R.id.price_setting);
        mPriceSetting.setOnClickListener(this);
        tv_price = (TextView) findViewById(R.id.tv_price);

        mAllowObserve = (CheckBox) findViewById(R.id.cb_allow_observe);
        // Starts unchecked because isObserveMode defaults to false; the price-setting result may
        // later hide this row and force the mode on.
        mAllowObserve.setChecked(isObserveMode);
        mAllowObserve.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            @SensorsDataInstrumented
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SensorsDataAutoTrackHelper.trackViewOnClick(buttonView);
                Functions.statisticsUserAction(REPORT_KEY, 20847);
                // Only the flag changes here; completeCreate turns it into the three group-join
                // flags.
                isObserveMode = isChecked;
            }
        });
        mMemberNum = (TextView) findViewById(R.id.member_num);
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        mAdapter = new IMChooseAdapter(this);
        // Five-column grid; the decoration adds 4 pixels of spacing with edges included.
        RecyclerView.LayoutManager manager = new GridLayoutManager(this, 5);
        mRecyclerView.setLayoutManager(manager);
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.addItemDecoration(new GridSpacingItemDecoration(5, 4, true));
        // The creator is always put first in the member list, so member counts and the default
        // name include the current user.
        if (!mList.contains(UserManager.getInstance().getUserName())) {
            mList.add(0, UserManager.getInstance().getUserName());
        }
        mAdapter.appendList(mList);
        // mList was already dereferenced just above, so this check only guards the text update.
        if (mList != null) {
            mMemberNum.setText(mList.size() + "人");
        }
        mAdapter.notifyDataSetChanged();
        mTvCreate = (TextView) findViewById(R.id.tv_create);
        /**
         * 完成创建
         */
        mCompleteCreate = (TextView) findViewById(R.id.btn_complete_create);
        mCompleteCreate.setOnClickListener(this);
        initAgreementView(inflater);
        /**
         * 开启建群邀请场景
         */
        PropCardHelper.getInstance().startInviteScence(PropCardUtil.Scence.CreateGroup);
        mBottomView = findViewById(com.torvora.app.sjkh.R.id.layout_bottom);
        // Needs mBottomView, which is looked up on the line just above.
        setListenerFotEditText();
    }

    /**
     * Hides the bottom bar while the soft keyboard is open and shows it again once the keyboard
     * closes, so the bar does not sit above the keyboard.
     */
    private void setListenerFotEditText() {
        SoftKeyboardStateHelper softKeyboardStateHelper = new SoftKeyboardStateHelper(this);
        softKeyboardStateHelper.addSoftKeyboardStateListener(new SoftKeyboardStateHelper.SoftKeyboardStateListener() {
            @Override
            public void onSoftKeyboardOpened(int keyboardHeightInPx) {
                //开键盘时将底部栏布局隐藏
                mBottomView.setVisibility(View.GONE);
            }
            @Override
            public void onSoftKeyboardClosed() {
                //键盘收起时将底部栏布局显示
                mBottomView.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * With isFirst set, a grant only refreshes the shown location and a denial is silent;
     * otherwise a grant opens the city picker and a denial offers the app settings page. Below API
     * 23 the permission is treated as already granted.
     */
    private void checkLocationPermission(final boolean isFirst) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            //6.0才用动态权限
            requestRunPermisssion(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, new BaseActivity.PermissionCallback() {
                @Override
                public void onGranted() {
                    //授权成功之后的回调
                    if (isFirst) {
                        getLocationInfo();
                    } else {
                        selectLocation();
                    }
                }

                @Override
                public void onDenied(List<String> deniedPermission) {
                    //授权失败之后的回调
                    if (isFirst){
                        return;
                    }
                    new AlertDialog.Builder(IMCreateTeamActivity.this)
                            .setMessage("需要开启权限才能使用此功能")
                            .setPositiveButton("设置", new DialogInterface.OnClickListener() {
                                @Override
                                @SensorsDataInstrumented
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    SensorsDataAutoTrackHelper.trackDialog(dialogInterface, i);
                                    // Opens this app's system details page so the user can turn
                                    // the permission on by hand.
                                    Intent intent = new Intent();
                                    intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                                    intent.setData(Uri.fromParts("package", getPackageName(), null));
                                    startActivity(intent);
                                }
                            }).setNegativeButton("取消", null).create().show();

                }
            });
        } else {
            if (isFirst) {
                getLocationInfo();
            } else {
                selectLocation();
            }
        }
    }

    /**
     * Location sent with the group report; null until a location is fetched or picked, in which
     * case getLocationJson returns null.
     */
    private LocationCityVo.DataBean locationData;

    /**
     * Shows the city, or the province when the city is empty, or a fixed unknown label; a null
     * result or null data leaves both the label and locationData unchanged.
     */
    private void getLocationInfo() {
        AppSettings2.getInstance().getLocationCity(new AppSettings2.LocationChangeListener() {
            @Override
            public void onGetLocationCity(LocationCityVo locationCity) {
                if (locationCity != null && locationCity.getData() != null) {
                    String address = "未知";
                    if (!TextUtils.isEmpty(locationCity.getData().getCity()))
                        address = locationCity.getData().getCity();
                    else if (!TextUtils.isEmpty(locationCity.getData().getProvince()))
                        address = locationCity.getData().getProvince();
                    locationData = locationCity.getData();
                    tv_location.setText(address);

                }
            }
        });
    }

    /**
     * Registers the selection listener on CityChooseActivity before starting it, so the picked
     * city comes back through that callback instead of onActivityResult.
     */
    private void selectLocation() {
        CityChooseActivity.setmSelectLocationCityListener(new CityChooseActivity.SelectLocationCityListener() {
            @Override
            public void onSelectLocationCityChange(CityConfigVo.DataBean.ProvincesBean.CitysBean citysBean) {
                if (locationData == null) {
                    // A picked city can arrive before any automatic location, so the holder is
                    // created here when it is missing.
                    locationData = new LocationCityVo.DataBean();
                }
                locationData.setCity(citysBean.getCitysName());
                locationData.setProvince(citysBean.getCurProvinceName());
                // A picked city carries no district, so any district from the automatic location
                // is cleared to keep the three fields consistent.
                locationData.setDistrict("");

                String address = "未知";
                if (!TextUtils.isEmpty(citysBean.getCitysName()))
                    address = citysBean.getCitysName();
                else if (!TextUtils.isEmpty(citysBean.getCurProvinceName()))
                    address = citysBean.getCurProvinceName();

                tv_location.setText(address);
            }
        });
        Intent intent = new Intent();
        intent.setClass(IMCreateTeamActivity.this, CityChooseActivity.class);
        startActivity(intent);
    }

    private LinearLayout ll_agree;
    private CheckBox cb_agree;
    private TextView tv_agree;
    /**
     * Set when the create check reports status 1; while false, a successful creation also reports
     * that the agreement was confirmed.
     */
    private boolean protocolAgree;

    /**
     * Makes the whole agreement row toggle the checkbox and turns the last 13 characters of the
     * agreement text into a link to the agreement page.
     */
    private void initAgreementView(LayoutInflater inflater) {
        ll_agree = (LinearLayout) findViewById(R.id.layout_agreement);
        cb_agree = (CheckBox)  findViewById(R.id.cb_agree);
        tv_agree = (TextView)findViewById(R.id.tv_agree);
        cb_agree.setChecked(protocolAgree);

        ll_agree.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                // Tapping anywhere in the row flips the box; completeCreate reads the box, not
                // protocolAgree.
                cb_agree.setChecked(!cb_agree.isChecked());
            }
        });

        String text = tv_agree.getText().toString();
        final SpannableStringBuilder style = new SpannableStringBuilder(text);
        tv_agree.setHighlightColor(getResources().getColor(R.color.gray99));
        style.setSpan(new ClickableSpan() {
            @Override
            @SensorsDataInstrumented
            public void onClick(@NonNull View view) {
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
                // Resets the text and movement method before leaving the page, as the other link
                // spans in this screen also do.
                tv_agree.setText(style);
                tv_agree.setMovementMethod(LinkMovementMethod.getInstance());
                LinkageJumpUtil.gotoPageAdv("https://news.example/wap/style/platform/readme/agreement11.html",
                        IMCreateTeamActivity.this, "", null);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setColor(getResources().getColor(R.color.chat_group_des));
                /**
                 * 文字是否显示下划线
                 */
                ds.setUnderlineText(false);
            }
        }, text.length() - 13, text.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        tv_agree.setText(style);
        // Without LinkMovementMethod the ClickableSpan would draw but not respond to taps.
        tv_agree.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Whether the user may still create a self-selected-stock group (bind type 1); it stays true
     * until a self check returns another answer.
     */
    private boolean mSelfEnable = true;

    /**
     * With isFirst set, a refusal disables tag 1 in the type list; otherwise the result decides
     * whether completeCreate runs. Any code other than "0" does nothing, so the create click is
     * dropped.
     */
    private void selfCheck(final boolean isFirst) {
        manager.requestselfcheck(new GroupSetManager.SelfCheckCallBackListener() {
            @Override
            public void handleResult(String code, String msg) {
                if (code.equals("0")) {
                    // Only the message "1" allows creation; any other message disables bind type
                    // 1.
                    mSelfEnable = msg.equals("1") ? true : false;
                    if (isFirst) {
                        if (mTflTypeAdapter != null && !mSelfEnable) {
                            mTflTypeAdapter.setDisableList(new int[]{1});
                            mTflTypeAdapter.notifyDataChanged();
                        }
                    } else {
                        completeCreate();
                    }
                }
            }
        });
    }

    private GroupSetManager manager;

    /**
     *底部栏布局
     */
    private View mBottomView;
    /**
     * Routes the incoming "stock_list" by bind type: type 4 goes straight to mOCSelectList, and
     * the others go through mStockList into the matching list. mStockList then gets the "ADD"
     * placeholder at its end, which later code treats as the last slot.
     */
    private void parseIntent() {
        mAddData.setCode("ADD");
        mAddData.setName("ADD");
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            mList = bundle.getStringArrayList("list");
            mFrom = bundle.getInt("from");
            mBindType = bundle.getInt("bind_type", 0);
            // getSerializable is read twice, once for the check and once for the copy.
            if ((ArrayList<GroupBindTypeBean>) bundle.getSerializable("stock_list") != null) {
                if (mBindType == 4) {
                    mOCSelectList.addAll((ArrayList<GroupBindTypeBean>) bundle.getSerializable("stock_list"));
                } else {
                    mStockList.addAll((ArrayList<GroupBindTypeBean>) bundle.getSerializable("stock_list"));
                }
            }
            if (mStockList.size() > 0) {
                if (mBindType == 4) {
                    mOCSelectList.addAll(mStockList);
                } else if (mBindType == 3) {
                    mOSDataList.addAll(mStockList);
                } else if (mBindType == 2) {
                    mBIDataList.addAll(mStockList);
                } else if (mBindType == 5) {
                    mFundList.addAll(mStockList);
                }
            }
            // The placeholder is added only when a bundle exists, so without extras mStockList
            // stays empty.
            mStockList.add(mAddData);
        }
    }

    /**
     * Member accounts from the intent; init puts the current user first and hands the list to the
     * adapter.
     */
    List<String> mList = new ArrayList<>();

    /**
     * Passed on to the group chat screen when it equals 1.
     */
    private int mFrom;

    /**
     * 群成员
     */
    private RelativeLayout mRlGroupMember;
    private TextView mMemberNum;

    /**
     * 相关品种
     */
    private TextView tv_type;
    private Handler handler = new Handler();
    /**
     * 0 for a normal group; 1 to 5 pick which list (mBIDataList, mOSDataList, mOCSelectList,
     * mFundList) holds the bound items.
     */
    private int mBindType = 0;

    private final int desMaxLen = 50;

    private ArrayList<GroupBindTypeBean> mBIDataList = new ArrayList<>();
    private ArrayList<GroupBindTypeBean> mOSDataList = new ArrayList<>();
    private ArrayList<GroupBindTypeBean> mConfigTypeList = new ArrayList<>();
    private ArrayList<GroupBindTypeBean> mFundList = new ArrayList<>();
    private ArrayList<GroupBindTypeBean> mOCSelectList = new ArrayList<>();
    private ArrayList<GroupBindTypeBean> mStockList = new ArrayList<>();
    private String[] strGroupType = {"普通群", "自选股群", "主题群", "股票指数群", "基金群"};
    private boolean mClearFlag = false;
    /**
     * Tag labels for the type flow layout; folding shows only the first MIN_TYPE_NUM of them.
     */
    private ArrayList<String> mTypeData = new ArrayList<>();
    /**
     * With the placeholder counted, 1 means a stock is added only while mStockList holds nothing
     * but the placeholder.
     */
    private int maxSize = 1;
    /**
     * Placeholder whose code and name are both "ADD"; it always sits last in mStockList, and the
     * add-stock code inserts items just before it.
     */
    private GroupBindTypeBean mAddData = new GroupBindTypeBean();
    private final int MIN_TYPE_NUM = 6;
    private boolean isFold = false;
    private String mSuffix;

    /**
     * Shows a warning dialog whose last start characters link to the grade-privilege page; with
     * start 6 and a 40-character text, characters 34 to 40 become the link.
     */
    private void showUserGradeDialog(String userGrade, int start) {
        BaseDialog dialog = new BaseDialog();
        dialog.setTitle(getResources().getString(R.string.warn));
        final SpannableStringBuilder style = new SpannableStringBuilder(userGrade);
        style.setSpan(new ClickableSpan() {
            @Override
            @SensorsDataInstrumented
            public void onClick(@NonNull View view) {
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
                LinkageJumpUtil.gotoPageAdv(NetworkConfig.GRADE_PRIVILEGE_URL,
                            IMCreateTeamActivity.this, "", null);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setColor(getResources().getColor(R.color.chat_group_des));
                /**
                 * 文字是否显示下划线
                 */
                ds.setUnderlineText(false);
            }
        }, userGrade.length() - start, userGrade.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        dialog.setContent(style);
        dialog.setContentClickable(true);
        dialog.setConfirm("知道了", null);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show(this);
    }

    private ArrayList<String> groupCertList = new ArrayList<>();

    /**
     * selectPos 2 or 3 decides which event is reported on each button; confirm opens the
     * authentication page with the user's token appended to its URL.
     */
    private void showUserCertDialog(String userGrade, final int selectPos) {
        BaseDialog dialog = new BaseDialog();
        dialog.setContent(userGrade);
        dialog.setConfirm("去认证", new BaseDialog.ActionListener() {
            @Override
            public void onListener() {
                if (selectPos == 2) {
                    Functions.statisticsUserAction(REPORT_KEY, 21272);
                } else if (selectPos == 3) {
                    Functions.statisticsUserAction(REPORT_KEY, 21269);
                }
                LinkageJumpUtil.gotoPageAdv(NetworkConfig.AUTHENTICATION_URL + UserManager.getInstance().getToken(),
                            IMCreateTeamActivity.this, "", null);
            }
        });
        dialog.setCancel(getResources().getString(R.string.cancel), new BaseDialog.ActionListener() {
            @Override
            public void onListener() {
                if (selectPos == 2)
                    Functions.statisticsUserAction(REPORT_KEY, 21273);
                else if (selectPos == 3) {
                    Functions.statisticsUserAction(REPORT_KEY, 21270);
                }
            }
        });
        dialog.setCanceledOnTouchOutside(false);
        dialog.show(this);
    }

    /**
     * Confirming closes the whole screen, so it is used when the server refuses creation.
     */
    private void showDenyDialog(String warmStr) {
        BaseDialog dialog = new BaseDialog();
        dialog.setTitle(getResources().getString(R.string.warn));
        dialog.setContent(warmStr);
        dialog.setConfirm("知道了", new BaseDialog.ActionListener() {
            @Override
            public void onListener() {
                finish();
            }
        });
        dialog.setCanceledOnTouchOutside(false);
        dialog.show(this);
    }

    /**
     * Refreshes pass-card data; on success it shows the card dialog and, when a card is used, runs
     * the create check again. If the refresh fails and desc is not empty, desc is shown as a toast
     * and in the quota line, and with finish set the create button is greyed out and disabled.
     */
    private void usePassport(final String desc, final boolean finish) {
        PropCardHelper.getInstance().startPassportScence(PassportDialog.Scence.CreateGroup);
        PropCardHelper.getInstance().refreshPassportData(new PropertyCardManger.Callback<Boolean>() {
            @Override
            public void onSucceed(Boolean hasCav) {
                PropCardHelper.getInstance().setUseCardCallback(new PropertyCardManger.Callback<PropertyCardManger.CardData>() {
                    @Override
                    public void onSucceed(PropertyCardManger.CardData cardData) {
                        showShortToast("道具卡使用成功");
                        requestCreateCheck();
                    }

                    @Override
                    public void onFailed(String errorCode, String msg, Object extra) {
                        showShortToast("道具卡使用失败");
                        finish();
                    }
                });
                PassportDialog dialog = new PassportDialog(IMCreateTeamActivity.this, desc, finish);
                dialog.show();
            }

            @Override
            public void onFailed(String errorCode, String msg, Object extra) {
                if (!TextUtils.isEmpty(desc)) {
                    showShortToast(desc);
                    if (mCompleteCreate != null && finish) {
                        mCompleteCreate.setBackgroundColor(getResources().getColor(com.torvora.app.ocr.R.color.gray));
                        mCompleteCreate.setEnabled(false);
                    }
                    mTvCreate.setText(desc);
                }
            }
        });
    }

    /**
     * 保存请求的股票代码和名称
     *
     * @param code
     * @param name
     */
    public final static void setStockRequest(String code, String name) {
        AppPreferences pf = AppPreferences.getInstance();
        pf.putString2("yixinRequstStock", "code", code);
        pf.putString2("yixinRequstStock", "name", name);
    }

    /**
     * Asks the server whether and how many groups the user may still create. On code "0" it stores
     * the quota and enables the create button only when the member count fits. On "2" it shows the
     * grade dialog, and on "1" it shows the denial dialog that closes the screen. The name suffix
     * is stored whatever the code is.
     */
    private void requestCreateCheck() {
        manager.requestcreateGroupcheck(new GroupSetManager.CreateCheckCallBackListener() {
            @Override
            public void handleResult(String code, String msg, int total,
                                     final int remain,
                                     int useNum, int add, int status,String suffix) {
                if (code.equals("0")) {
                    remainNum = remain;
                    descStr = msg;
                    // A remaining count of 0 always disables the button; otherwise with remain 3,
                    // three members enable it and four do not.
                    if (remain != 0) {
                        if (mAdapter == null || mAdapter.getData().size() <= remainNum) {
                            mCompleteCreate.setBackgroundColor(getResources().getColor(R.color.color_blue_316ADD));
                            mCompleteCreate.setClickable(true);
                        } else {
                            mCompleteCreate.setBackgroundColor(getResources().getColor(com.torvora.app.ocr.R.color.gray));
                            mCompleteCreate.setClickable(false);
                        }
                    } else {
                        mCompleteCreate.setBackgroundColor(getResources().getColor(com.torvora.app.ocr.R.color.gray));
                        mCompleteCreate.setClickable(false);
                    }


                    // Builds the quota line from the used and remaining counts; its last 6
                    // characters become a link to the grade-privilege page.
                    final String txt = getString(R.string.create_group_chat, "" + useNum, "" + remain);
                    final SpannableStringBuilder style = new SpannableStringBuilder(txt);
                    mTvCreate.setHighlightColor(getResources().getColor(R.color.gray99));
                    style.setSpan(new ClickableSpan() {
                        @Override
                        @SensorsDataInstrumented
                        public void onClick(@NonNull View view) {
                            SensorsDataAutoTrackHelper.trackViewOnClick(view);
                            mTvCreate.setText(style);
                            mTvCreate.setMovementMethod(LinkMovementMethod.getInstance());
                            LinkageJumpUtil.gotoPageAdv(NetworkConfig.GRADE_PRIVILEGE_URL, IMCreateTeamActivity.this,
                                        "", null);
                        }

                        @Override
                        public void updateDrawState(@NonNull TextPaint ds) {
                            ds.setColor(getResources().getColor(R.color.chat_group_des));
                            /**
                             * 文字是否显示下划线
                             */
                            ds.setUnderlineText(false);
                        }
                    }, txt.length() - 6, txt.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                    mTvCreate.setText(style);
                    mTvCreate.setMovementMethod(LinkMovementMethod.getInstance());

                    // Status 1 means the agreement was confirmed before, so the box is pre-checked
                    // and the confirmation is not reported again.
                    if (status == 1){
                        protocolAgree = true;
                        if (cb_agree != null){
                            cb_agree.setChecked(true);
                        }

                    }
                }
                else if ("2".equals(code)) {
                    mCompleteCreate.setBackgroundColor(getResources().getColor(com.torvora.app.ocr.R.color.gray));
                    mCompleteCreate.setClickable(false);
                    String warmStr = getString(R.string.create_group_chat, "" + useNum, "" + remain);
                    if (!TextUtils.isEmpty(msg)) {
                        mTvCreate.setText(msg);
                    }
                    mTvCreate.setText(warmStr);
                    showUserGradeDialog(warmStr, 6);
                }else if ("1".equals(code)){
                    mCompleteCreate.setBackgroundColor(getResources().getColor(com.torvora.app.ocr.R.color.gray));
                    mCompleteCreate.setClickable(false);
                    if (!TextUtils.isEmpty(msg)) {
                        mTvCreate.setText(msg);
                    }
                    showDenyDialog(msg);
                }
                // Later used as the tail of the default group name built in onActivityResult.
                mSuffix = suffix;
            }
        });
    }


    @Override
    protected void onResume() {
        super.onResume();
        requestCreateCheck();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mBottomView.setVisibility(View.VISIBLE);
            }
        },200);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or data-less results change nothing.
        if (resultCode == Activity.RESULT_OK) {
            if (data == null) {
                return;
            }
            switch (requestCode) {
                case REQUEST_CODE_NORMAL:
                    // Only warns when the list is empty; the chosen contacts are not stored.
                    ArrayList<String> list = data.getStringArrayListExtra("RESULT_DATA");
                    if (list == null || list.isEmpty()) {
                        Toast.makeText(this, "请选择至少一个联系人！", Toast.LENGTH_SHORT).show();
                    }
                    break;
                case REQUEST_CODE_ADD_MEMBER:
                    ArrayList<String> addList = data.getStringArrayListExtra("RESULT_DATA");
                    // The picker's result excludes the current user, so the user is put back first
                    // before the list is appended.
                    if (!addList.contains(UserManager.getInstance().getUserName())) {
                        addList.add(0, UserManager.getInstance().getUserName());
                    }
                    mAdapter.appendList(addList);
                    mMemberNum.setText(mAdapter.getData().size() + "人");
                    mAdapter.notifyDataSetChanged();

                    break;
                case REQUEST_CODE_RELATED_CATEGORY:
                    // Replaces the group type with the picked one: every bound list is cleared and
                    // then refilled from "stock_list". When the name field is empty, a default
                    // name is written from the nickname and mSuffix, and the type label is
                    // updated. The placeholder is appended again at the end.
                    Bundle bundle = data.getExtras();
                    if (bundle != null) {
                        mBindType = bundle.getInt("bind_type");
                        mStockList.clear();
                        mBIDataList.clear();
                        mOSDataList.clear();
                        mFundList.clear();
                        mOCSelectList.clear();
                        if ((ArrayList<GroupBindTypeBean>) bundle.getSerializable("stock_list") != null) {
                            if (mBindType == 4) {
                                mOCSelectList.addAll((ArrayList<GroupBindTypeBean>) bundle.getSerializable("stock_list"));
                            } else {
                                mStockList.addAll((ArrayList<GroupBindTypeBean>) bundle.getSerializable("stock_list"));
                            }
                        }
                        if (mStockList.size() > 0 && TextUtils.isEmpty(mEtTeamName.getText().toString().trim())) {
                            String nick = UserManager.getInstance().getNickName();
                            if (TextUtils.isEmpty(nick)) {
                                nick = UserManager.getInstance().getUserName();
                            }
                            int suffixLength = 0;
                            if (mSuffix != null)
                                suffixLength = mSuffix.length();
                            // The name is kept at 10 characters including the suffix. For example,
                            // with a 3-character suffix and a 12-character nickname, the first 4
                            // characters are kept, followed by "...", then the suffix: 4+3+3=10.
                            // When mSuffix is null, its length counts as 0 and no suffix is
                            // appended.
                            if (nick.length() > 10 - suffixLength) {
                                nick = nick.substring(0, 7 - suffixLength) + "..." + (mSuffix != null ? mSuffix : "");
                            } else {
                                nick = nick + (mSuffix != null ? mSuffix : "");
                            }
                            mEtTeamName.setText(nick);
                            if (!TextUtils.isEmpty(nick))
                                mEtTeamName.setSelection(nick.length());
                        }
                        // Type 4 shows the name of its first picked item, or a generic label when
                        // none was picked.
                        if (mBindType == 4) {
                            if (mOCSelectList.size() > 0) {
                                tv_type.setText(mOCSelectList.get(0).getName());
                            } else {
                                tv_type.setText("其他品种群");
                            }
                        }else if (mBindType == 5){
                            mFundList.addAll(mStockList);
                            tv_type.setText("基金群");
                        } else if (mBindType == 3) {
                            mOSDataList.addAll(mStockList);
                            tv_type.setText("股票指数群");
                        } else if (mBindType == 2) {
                            mBIDataList.addAll(mStockList);
                            tv_type.setText("主题群");
                        } else if (mBindType == 1) {
                            tv_type.setText("自选股群");
                        } else {
                            tv_type.setText("普通群");
                        }
                        // Re-adds the placeholder after the copies above, so the type-specific
                        // lists never contain it.
                        mStockList.add(mAddData);
                    }
                    break;
                case REQUEST_CODE_PRICE_SETTING:
                    // The conditions are checked in order: a price above 0 wins, then entry-info
                    // text, then filter "1". Any of the three forces observe mode on and hides its
                    // row; with none, the row comes back showing the current flag.
                    mEnterPrice = data.getIntExtra("enter_price",0);
                    incomDetails = data.getStringExtra("incoming_info");
                    mEnterFilter = data.getStringExtra("enter_filter");
                    mEnterDesc = data.getStringExtra("enter_desc");
                    if (mEnterPrice > 0){
                        Functions.statisticsUserAction(REPORT_KEY,20849);
                        isObserveMode = true;
                        mObserveLayout.setVisibility(View.GONE);
                        tv_price.setText("入群打赏金币");
                    }else if (!TextUtils.isEmpty(incomDetails)){
                        isObserveMode = true;
                        mObserveLayout.setVisibility(View.GONE);
                        tv_price.setText("填写入群资料");
                    }else if ("1".equals(mEnterFilter)){
                        isObserveMode = true;
                        mObserveLayout.setVisibility(View.GONE);
                        tv_price.setText("自动过滤");
                    }else {
                        Functions.statisticsUserAction(REPORT_KEY,20848);
                        mAllowObserve.setChecked(isObserveMode);
                        mObserveLayout.setVisibility(View.VISIBLE);
                        tv_price.setText("无");
                    }
                    break;
                case REQUEST_CODE_DELETE_MEMBER:
                    ArrayList<String> deleteList = data.getStringArrayListExtra("RESULT_DATA");
                    // Removes the accounts chosen in the delete picker and refreshes the count
                    // shown beside the members.
                    mAdapter.removeList(deleteList);
                    mMemberNum.setText(mAdapter.getData().size() + "人");
                    mAdapter.notifyDataSetChanged();
                    break;
                case REQUEST_CODE_ADD_STOCK:
                    // An add-stock result with both name and code null is ignored; a result with
                    // either one present is used.
                    String stockName = data.getStringExtra("stock_name");
                    String stockCode = data.getStringExtra("stock_code");
                    int type = data.getIntExtra("stock_type", 0);
                    if (stockName == null && stockCode == null) {
                        return;
                    } else {
                        // Asks which certified groups already exist for this code; a non-empty
                        // answer shows a dialog through handleResponse.
                        sendGroupCertListRequest(stockCode);

                        int stockListSize = 0;
                        GroupBindTypeBean b = new GroupBindTypeBean();
                        b.setName(stockName);
                        b.setCode(stockCode);
                        b.setType(type);
                        stockListSize = mStockList.size();
                        // With maxSize 1, [ADD] has size 1 and takes the new item, giving [item,
                        // ADD]; [x, ADD] has size 2 and takes no more.
                        if (mStockList != null && stockListSize <= maxSize) {
                            // Stops before the last index so the placeholder is never compared.
                            for (int i = 0; i < stockListSize - 1; i++) {
                                if (mStockList.get(i).getCode().equals(stockCode) && mStockList.get(i).getName().equals(stockName)) {
                                    return;
                                }
                            }
                            mStockList.add(stockListSize - 1, b);
                            if (mBindType == 2) {
                                mBIDataList.clear();
                                mBIDataList.add(b);
                            } else if (mBindType == 3) {
                                mOSDataList.clear();
                                // After the insert, the list has grown by one, so subList(0,
                                // stockListSize) is every entry except the placeholder.
                                mOSDataList.addAll(mStockList.subList(0, stockListSize));
                            }else if (mBindType == 5) {
                                mFundList.clear();
                                mFundList.addAll(mStockList.subList(0, stockListSize));
                            }
                            if (mTflStockAdapter != null) {
                                mTflStockAdapter.notifyDataChanged();
                            }
                        }
                        if (TextUtils.isEmpty(mEtTeamName.getText().toString().trim())) {
                            String nick = UserManager.getInstance().getNickName();
                            if (TextUtils.isEmpty(nick)) {
                                nick = UserManager.getInstance().getUserName();
                            }
                            int suffixLength = 0;
                            if (mSuffix != null)
                                suffixLength = mSuffix.length();
                            // With no suffix a 12-character nickname becomes its first 7
                            // characters plus "..."; a nickname of 10 or fewer characters is kept
                            // whole.
                            if (nick.length() > 10 - suffixLength) {
                                nick = nick.substring(0, 7 - suffixLength) + "..." + (mSuffix != null ? mSuffix : "");
                            } else {
                                nick = nick + (mSuffix != null ? mSuffix : "");
                            }
                            mEtTeamName.setText(nick);
                            if (!TextUtils.isEmpty(nick))
                                mEtTeamName.setSelection(nick.length());
                        }
                    }
                    break;
            }
        }
    }

    @Override
    protected void onFinish() {
        /**
         * 关闭软键盘
         */
        if (mEtTeamName != null) {
            // Hides the keyboard while the name field still has a window to hide it from, before
            // the base class finishes the screen.
            CommonUtils.hideSoftInput(this, mEtTeamName);
        }
        super.onFinish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Ends the invite scene that init started.
        PropCardHelper.getInstance().stopInviteScence();
    }

    @Override
    public void createTitleObj(Context self, HuiXinHeader.TitleObjects obj) {
        obj.style = 4392;
        obj.mTitle = "创建群";
        obj.mListener = new HuiXinHeader.OnChildClickedListener() {
            @Override
            public boolean OnChildClick(View child) {
                // The header tags its back button with 0; every click is reported as handled.
                if ((Integer) child.getTag() == 0) { // 返回事件
                    IMCreateTeamActivity.this.finish();
                }
                return true;
            }
        };
    }

    @Override
    public void getTitle(HuiXinHeader aProgress) {

    }

    /**
     * Builds a tip message saying the current user created the group, using the display name or
     * else the account name. It then sends it to the new group and opens the group whether the
     * send fails or succeeds.
     */
    private void sendMessage(final String tid) {
        final TIMConversation conversation = TIMManager.getInstance().getConversation(TIMConversationType.Group, tid);
        HightLightAttachment attachment = new HightLightAttachment();
        String nickName = HuiXinLoginManager.getInstance().getDisplayName();
        String owner = TextUtils.isEmpty(nickName) ? UserManager.getInstance().getUserName()
                : HuiXinLoginManager.getInstance().getDisplayName();
        attachment.setText(owner + " 创建了群");
        CustomMessage message = new CustomMessage(CustomMessage.Type.CUSTOM_TIP, attachment);
        IMMessageManager.sendMessage(conversation, message.getMessage(), tid, new TIMValueCallBack<TIMMessage>() {
            @Override
            public void onError(int code, String desc) {
                jumpGroup(tid);
            }

            @Override
            public void onSuccess(TIMMessage message) {
                // After success the message list is refreshed again with no message, since the
                // message itself was already posted below.
                MessageEvent.getInstance().onNewMessage(null);
                jumpGroup(tid);
            }
        });
        // Runs right after the send starts, before either callback, so the tip shows at once in
        // local message lists.
        MessageEvent.getInstance().onNewMessage(message.getMessage());
    }

    /**
     * Picks the target: the web group page when mKindsIndex is 1, the chat screen with mFrom when
     * mFrom is 1, and the chat screen without it otherwise. It always closes this screen
     * afterwards.
     */
    public void jumpGroup(String tid) {
        if (mKindsIndex == 1) {
            Functions.statisticsUserAction(REPORT_KEY, 21202);
            LinkageJumpUtil.gotoPageAdv(String.format(NetworkConfig.GROUP_PAGE_URL_FORMAT, tid),
                        IMCreateTeamActivity.this, "", null);
        } else if (mFrom == 1) {
            IMTeamMessageActivity.start(this, tid, SessionHelper.getTeamCustomization(tid), null, mFrom);
        } else {
            IMTeamMessageActivity.start(this, tid, SessionHelper.getTeamCustomization(tid), null);
        }
        finish();
    }

    /**
     * 创建群自定义字段groupVaild
     */
    private String getGroupVaild() {
        // Gives {"bind_type":N}, plus star_type only when mUserGrade is no longer -1.
        JSONObject groupVaild = new JSONObject();
        try {
            groupVaild.put("bind_type", mBindType);
            if (mUserGrade != -1) {
                groupVaild.put("star_type", mUserGrade);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return groupVaild.toString();
    }

    /**
     * Shared by getStockJson and getStockCodes: each call points it at the list for its bind type
     * and keeps the previous list for any type it does not handle.
     */
    List<GroupBindTypeBean> mYixinStockDatList = new ArrayList();

    /**
     * Serialises the bound items as an array of objects with name, code and type. For bind types 0
     * and 1 it reuses whatever list mYixinStockDatList already points to, which is empty until a
     * typed call happens.
     */
    private String getStockJson(int bindType) {
        JSONArray array = new JSONArray();
        try {
            if (bindType == 2) {
                mYixinStockDatList = mBIDataList;
            } else if (bindType == 3) {
                mYixinStockDatList = mOSDataList;
            } else if (bindType == 4) {
                mYixinStockDatList = mOCSelectList;
            }else if (bindType == 5) {
                mYixinStockDatList = mFundList;
            }
            for (GroupBindTypeBean bean : mYixinStockDatList) {
                JSONObject object = new JSONObject();
                object.put("name", bean.getName());
                object.put("code", bean.getCode());
                object.put("type", bean.getType());
                array.put(object);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return array.toString();
    }

    /**
     * Same list choice as getStockJson except for type 5, which keeps the list set by an earlier
     * call; it returns only the codes, in list order.
     */
    private String[] getStockCodes(int bindType) {
        if (bindType == 2) {
            mYixinStockDatList = mBIDataList;
        } else if (bindType == 3) {
            mYixinStockDatList = mOSDataList;
        } else if (bindType == 4) {
            mYixinStockDatList = mOCSelectList;
        }
        List<String> list = new ArrayList<>();
        for (GroupBindTypeBean bean : mYixinStockDatList) {
            list.add(bean.getCode());
        }
        return list.toArray(new String[list.size()]);
    }

    /**
     * Returns null rather than an empty object when no location is known.
     */
    private String getLocationJson( ){
        if (locationData == null){
            return null;
        }
        JSONObject object = new JSONObject();
        try {
            object.put("city",locationData.getCity());
            object.put("province",locationData.getProvince());
            object.put("district",locationData.getDistrict());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object.toString();
    }

    @Override
    protected void changeLookFace(ColorScheme colorScheme) {
        super.changeLookFace(colorScheme);
        mHuiXinHeader.changeLookFace(colorScheme);
    }

    @Override
    public void onItemClicked(int position) {
        // A tap on the last cell opens a delete picker over the current members; a tap on any
        // other cell opens the add picker.
        if (position == mAdapter.getList().size() - 1) {
            List<String> list = new ArrayList<>();
            list.addAll(mAdapter.getData());
            // The creator is left out so the user cannot pick themselves for removal.
            if (list.contains(UserManager.getInstance().getUserName())) {
                list.remove(UserManager.getInstance().getUserName());
            }
            IMContactSelectActivity.Option option = new IMContactSelectActivity.Option();
            option.title = "删除成员";
            option.allowSelectEmpty = true;
            option.itemDisableFilter = new ContactIdFilter((ArrayList<String>) list, false);
            IMContactSelectActivity.startActivityForResult(this, option, REQUEST_CODE_DELETE_MEMBER);
        } else {
            addMembers();
        }
    }

    private long lastClickTime;

    /**
     * Opens the contact picker with the current members minus the creator, a limit of 50, and the
     * user's own account disabled; the result comes back as REQUEST_CODE_ADD_MEMBER.
     */
    private void addMembers() {
        List<String> list = new ArrayList<>();
        list.addAll(mAdapter.getData());
        if (list.contains(UserManager.getInstance().getUserName())) {
            list.remove(UserManager.getInstance().getUserName());
        }
        Functions.statisticsUserAction(REPORT_KEY, 20695);
        IMContactSelectActivity.Option option = TeamHelper.getCreateContactSelectOption((ArrayList<String>) list, 50);
        option.title = "添加群成员";
        ArrayList au = new ArrayList<String>();
        au.add(HuiXinLoginManager.getInstance().getHuiXinAccount());
        option.itemDisableFilter = new ContactIdFilter(au);
        IMContactSelectActivity.startActivityForResult(this, option, REQUEST_CODE_ADD_MEMBER);
    }

    /**
     * Treats clicks less than 1000 ms after the last accepted click as repeats. Repeats do not
     * move lastClickTime, so clicks at 0, 500 and 1200 ms run the first and the third. A clock
     * that goes backwards gives a negative gap and lets the click through.
     */
    private boolean isFastDoubleClick() {
        long curClickTime = System.currentTimeMillis();
        long timePassed = curClickTime - lastClickTime;
        if (timePassed > 0 && timePassed < 1000) {
            return true;
        }
        lastClickTime = curClickTime;
        return false;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        // The check runs after the tracking call, so repeated taps are still tracked even though
        // they are ignored.
        if (isFastDoubleClick()) {
            return;
        }
        switch (view.getId()) {
            case R.id.group_member:
                addMembers();
                break;
            case R.id.related_types:
                // Hands the current type and its list to the type picker so it can show the
                // current selection.
                bundle.putInt("bind_type", mBindType);
                if (mBindType == 4) {
                    bundle.putSerializable("stock_list", mOCSelectList);
                } else if (mBindType == 3) {
                    bundle.putSerializable("stock_list", mOSDataList);
                } else if (mBindType == 2) {
                    bundle.putSerializable("stock_list", mBIDataList);
                } else if (mBindType == 5) {
                    bundle.putSerializable("stock_list", mFundList);
                }
                intent.putExtras(bundle);
                intent.setClass(IMCreateTeamActivity.this, GroupTypeSelectActivity.class);
                startActivityForResult(intent, REQUEST_CODE_RELATED_CATEGORY);
                break;
            case R.id.layout_location:
                Functions.statisticsUserAction(REPORT_KEY, 21091);
                selectLocation();
                break;
            case R.id.price_setting:
                checkUserGrade();
                break;
            case R.id.et_team_name:
                Functions.statisticsUserAction(REPORT_KEY, 20689);
                break;
            case R.id.et_team_describe:
                Functions.statisticsUserAction(REPORT_KEY, 20690);
                break;
            case R.id.add_stock:
                intent.setClass(this, GroupSearchStockActivity.class);
                // searchType 0, 1 or 2 matches bind types 2, 3 and 5; other types send no search
                // type.
                if (mBindType == 2) {
                    intent.putExtra("searchType", 0);
                } else if (mBindType == 3) {
                    intent.putExtra("searchType", 1);
                }else if (mBindType == 5) {
                    intent.putExtra("searchType", 2);
                }
                startActivityForResult(intent, REQUEST_CODE_ADD_STOCK);
                break;
            case R.id.iv_arrow:
                // When folded, only the first MIN_TYPE_NUM labels show; unfolding shows them all.
                // Lists of MIN_TYPE_NUM or fewer labels look the same either way.
                if (isFold) {
                    isFold = false;
                    foldArrow.setImageResource(R.drawable.fold_arrow_down);
                    mTflTypeAdapter.setTagDatas(mTypeData.toArray());
                    mTflTypeAdapter.notifyDataChanged();
                } else {
                    isFold = true;
                    foldArrow.setImageResource(R.drawable.fold_arrow_up);
                    if (mTypeData.size() > MIN_TYPE_NUM)
                        mTflTypeAdapter.setTagDatas(mTypeData.subList(0, MIN_TYPE_NUM).toArray());
                    mTflTypeAdapter.notifyDataChanged();
                }
                break;

            case R.id.btn_complete_create:
                // A self-selected-stock group with creation still allowed first checks with the
                // server, and the check then calls completeCreate.
                if (mBindType == 1 && mSelfEnable) {
                    selfCheck(false);
                } else {
                    completeCreate();
                }
                break;
        }
    }
    /**
     * 检测当前用户等级
     */
    private void checkUserGrade() {
        List<String> list = new ArrayList<>();
        list.add(UserManager.getInstance().getUserName());
        manager.requestMembersGrade(list, null, new GroupSetManager.MembersGradeCallBackListener() {
            @Override
            public void handleResult(List<GroupMemberLevelBean> data) {
                for (GroupMemberLevelBean bean : data) {
                    int star = 0;
                    int grade = 0;
                    // If either number fails to parse, the gate is skipped and nothing opens, but
                    // the level is still recorded with the values parsed up to that point.
                    boolean parsed = false;
                    try {
                        star = Integer.parseInt(bean.star);
                        grade = Integer.parseInt(bean.grade);
                        parsed = true;
                    } catch (Exception e) {
                    }
                    if (parsed) {
                        try {
                            YixinConfigVo vo = YixinConfigManager.getInstace().getConfigVo();
                            int sta = 0;
                            // With no config, sta stays 0, so the first condition needs star >= -1
                            // and always passes.
                            if (vo != null){
                                sta = GroupGradeManager.getNormalizedStar(vo.getEnterGroupLevel());
                            }
                            // A multiple of 1000 sets a star rule: 3000 needs star >= 2. Any other
                            // value sets a grade rule: 5 needs grade >= 5, or any star above 0.
                            if ((sta % 1000 == 0 && star >= ( sta / 1000 - 1))
                                    || (sta % 1000 != 0 && (grade >= (sta % 1000) || star > 0))){
                                Intent intent = new Intent();
                                // Passes the current conditions in so the condition screen opens
                                // with them filled in.
                                intent.putExtra("enter_price",mEnterPrice);
                                intent.putExtra("enter_desc",mEnterDesc);
                                intent.putExtra("enter_filter",mEnterFilter);
                                intent.putExtra("need_incom",!TextUtils.isEmpty(incomDetails));
                                intent.setClass(IMCreateTeamActivity.this, GroupConditionActivity.class);
                                startActivityForResult(intent, REQUEST_CODE_PRICE_SETTING);
                            }else {
                                showUserGradeDialog("只有" + GroupGradeManager.getGradeName(sta) + "及以上等级才可以设置入群条件，查看等级特权>>", 6);
                            }
                        } catch (Exception e) {
                        }
                    }
                    // A member with no star gets one converted from the grade before it is stored.
                    if (star == 0) {
                        star = GroupMemberLevelBean.chageGrade(grade);
                    }
                    GroupGradeManager.getInstanse().addStar(bean.accid, star);

                }
            }
        });
    }

    /**
     * A second guard against repeat taps that reopens 1000 ms after a create attempt, or sooner
     * when creation fails.
     */
    private boolean clickable = true;
    /**
     * Checks the input in order: the repeat guard, member count against the quota, a bound item
     * for types 2, 3 and 5, self-group permission for type 1, the group name and the agreement
     * box. It then sets the join flags and starts the request. Any failed check returns without a
     * request.
     */
    private void completeCreate() {
        if (!clickable) {
            Toast.makeText(IMCreateTeamActivity.this, "不能快速点击哦", Toast.LENGTH_SHORT).show();
            return;
        }
        clickable = false;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                clickable = true;
            }
        }, 1000);
        // Returns silently; requestCreateCheck has already greyed out the button for this case.
        if (mAdapter.getData() != null && mAdapter.getData().size() > remainNum) {
            return;
        }
        if (mBindType == 2) {
            if (mBIDataList == null || mBIDataList.size() == 0) {
                showShortToast("请选择具体主题板块");
                return;
            }
        } else if (mBindType == 3) {
            if (mOSDataList == null || mOSDataList.size() == 0) {
                showShortToast("请选择具体股票");
                return;
            }
        } else if (mBindType == 5) {
            if (mFundList == null || mFundList.size() == 0) {
                showShortToast("请选择具体基金");
                return;
            }
        } else if (mBindType == 1) {
            if (!mSelfEnable) {
                showShortToast("已有自选股群，不能再创建");
                return;
            }
        }
        teamName = mEtTeamName.getText().toString().trim();
        if (TextUtils.isEmpty(teamName)) {
            // An empty name is built from the nickname, or the account name, plus the names of the
            // first two members that have friend profiles. For example "Lee" with two such members
            // gives "Lee、Amy、Bo", which fits in 10 characters; a longer result is cut to 7
            // characters plus "...".
            int count = mAdapter.getData() != null ? mAdapter.getData().size() : 0;
            teamName = UserManager.getInstance().getNickName();
            if (TextUtils.isEmpty(teamName)) {
                teamName = UserManager.getInstance().getUserName();
            }
            for (int index = 0; index < count; index++) {
                // Stops after index 1, so at most two member names are added; index 0 is the
                // creator when init put the creator first.
                if (index > 1) {
                    break;
                }
                FriendProfile profile = FriendshipInfo.getInstance().getProfile(mAdapter.getData().get(index));
                teamName = teamName + (profile != null ? "、" + profile.getName() : "");
            }
            if (teamName.length() > 10) {
                teamName = teamName.substring(0, 7) + "...";
            }

        } else if (teamName.length() < 2 || teamName.length() > 10) {
            showShortToast(getString(R.string.group_name_limit));
            return;
        }
        if (!cb_agree.isChecked()){
            showShortToast("请勾选\"已同意并签署《示例应用用户使用协议》\"");
            return;
        }
        // Observe mode gives a shared, invite-style group with no join confirmation; without it
        // the group needs confirmation to join and is neither shared nor in invite mode.
        if (isObserveMode){
            isEnterTeamConfirm = false;
            isShareTeam = true;
            isInviteMode = true;
        }else {
            isEnterTeamConfirm = true;
            isShareTeam = false;
            isInviteMode = false;
        }

        createGroupRequest();
    }

    /**
     * Step one gets a new group ID from the group server. Step two creates the IM group with the
     * name, members, description, bound items as JSON and a join option. Step three reports the
     * full group setup to the server. The ID request is sent again on codes "10021" and "10025",
     * with no limit on retries.
     */
    private void createGroupRequest() {
        manager.groupIdCreate(new GroupSetManager.GroupIdCallBackListener() {
            @Override
            public void handleResult(String code, final String outId) {
                if (code.equals("0")) {
                    Log.i(TAG,"创建群ID成功");
                    // A paid or info-gated group skips join confirmation, overriding what
                    // completeCreate set from observe mode.
                    if (mEnterPrice > 0 || !TextUtils.isEmpty(incomDetails)){
                        isEnterTeamConfirm = false;
                        isInviteMode = true;
                    }
                    GroupManagerPresenter.createGroup(outId, teamName, "Public", mAdapter.getData(),
                            mEtTeamDescribe.getText().toString(), getStockJson(mBindType),
                            isEnterTeamConfirm ? TIMGroupAddOpt.TIM_GROUP_ADD_AUTH : TIMGroupAddOpt.TIM_GROUP_ADD_ANY,
                            getGroupVaild(), null, new TIMValueCallBack<String>() {
                        @Override
                        public void onError(int code, String desc) {
                            Log.d(TAG, "errorcode = " + code + "errmsg = " + desc);
                            // Re-opens the create guard at once so the user can retry without
                            // waiting for the delay.
                            clickable = true;
                            // One SDK error code gets its own message; every other code shows the
                            // generic failure text.
                            if (code == 80001) {
                                Toast.makeText(IMCreateTeamActivity.this, getString(R.string.create_group_fail_because_wording), Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(IMCreateTeamActivity.this, getString(R.string.create_group_fail), Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onSuccess(String result) {
                            PropCardHelper propCardHelper = PropCardHelper.getInstance();
                            // The new group ID is handed to the prop-card helper before the
                            // selected card is read and passed along with the group report.
                            propCardHelper.setId(result);
                            PropertyCard card = propCardHelper.getSelectPropCard();
                            if (!protocolAgree){
                                reportProtoConfirm();
                            }
                            // The report is sent without waiting for its answer; its callback only
                            // logs, so a failed report does not stop the jump into the group.
                            new GroupSetManager(IMCreateTeamActivity.this).reportGroupInfo(outId, "Public", mBindType, teamName,
                                    getStockCodes(mBindType), mEtTeamDescribe.getText().toString(), mUserGrade, isShareTeam,
                                            getRobotList(mBindType), isEnterTeamConfirm ? 1 : 2, 1,
                                    incomDetails,getLocationJson(), new GroupSetManager.CallBack() {
                                        @Override
                                        public void handleResult(String code) {
                                            if ("0".equals(code)) {
                                                Log.i(TAG, "上报群资料成功");
                                            } else {
                                                Log.i(TAG, "上报群资料失败");
                                            }
                                        }
                                    },card,mEnterPrice,mEnterFilter,mAdapter.getData());
                            Log.d(TAG, "onSuccess = " + result);
                            Toast.makeText(IMCreateTeamActivity.this, getString(R.string.create_group_succeed), Toast.LENGTH_SHORT).show();
                            // The tip message and the jump go through a posted task rather than
                            // running inside this callback.
                            finishAndSendMessage(result);
                        }
                    });
                } else {
                    Log.i(TAG,"创建群ID失败");
                    if ("10021".equals(code) || "10025".equals(code)){
                        Log.i(TAG,"创建群已存在");
                       createGroupRequest();
                    }
                }
            }
        });
    }

    /**
     * Tells the server the user accepted the agreement; the result is only logged.
     */
    private void reportProtoConfirm(){
        manager.reportProtoConfirm(new GroupSetManager.CallBack() {
            @Override
            public void handleResult(String code) {
                if ("0".equals(code)) {
                    Log.i(TAG,"上报协议确认成功");
                } else {
                    Log.i(TAG,"上报协议确认失败");
                }
            }
        });
    }

    private void showRetryDialog(final String id) {
        // Skips the dialog once the screen is closing or destroyed, since showing it then would
        // fail.
        if (isFinishing() || isDestroyedCompatible()) return;
        new AlertDialog.Builder(this).setTitle("提示").
                setMessage("道具卡使用失败,是否继续重试?").
                setPositiveButton("重试", new DialogInterface.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(DialogInterface dialog, int which) {
                        SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                        dialog.dismiss();
                        PropCardHelper.getInstance().usedInviteCard();
                    }
                }).setPositiveButton("取消", new DialogInterface.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(DialogInterface dialog, int which) {
                SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                dialog.dismiss();
                finishAndSendMessage(id);
            }
        }).create().show();
    }

    /**
     * Defers sendMessage to a later turn of the current thread's message queue.
     */
    private void finishAndSendMessage(final String result) {

        new Handler().post(new Runnable() {
            @Override
            public void run() {
                sendMessage(result);
            }
        });
    }

    /**
     * Type 4 uses the code of its last picked item as the robot key; the other types use mBindType
     * as text. When no robot list comes back, it triggers getSystemUser and returns null;
     * otherwise it copies the list into an array.
     */
    private String[] getRobotList(int bindType) {
        String type = "";
        if (bindType == 4) {
            for (GroupBindTypeBean bean : mOCSelectList) {
                type = bean.getCode();
            }
        } else {
            type = String.valueOf(mBindType);
        }
        List<String> robtList = IMMessageManager.getInstance().getDefaultRobotIdByTeamType(type);

        if (robtList == null) {
            IMMessageManager.getInstance().getSystemUser();
            return null;
        }
        String[] result = new String[robtList.size()];
        List<String> temp = new ArrayList<>();
        temp.addAll(robtList);
        return temp.toArray(result);
    }

    /**
     * Holds the dialog in the field and starts binding of a payment account with authInfo when
     * confirmed.
     */
    private void showAuthDialog(final String authInfo) {
        dialog = new BaseDialog();
        dialog.setTitle(getResources().getString(R.string.warn));
        dialog.setContent("绑定支付宝用户才能建收费群");
        dialog.setConfirm("去绑定", new BaseDialog.ActionListener() {
            @Override
            public void onListener() {
                //绑定支付宝
                redEnvelopeManager.alipay(authInfo, 2);
            }
        });
        dialog.setCancel(getResources().getString(R.string.cancel), null);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show(this);
    }

    private RedEnvelopeManager redEnvelopeManager;

    /**
     * The title shows how many certified groups exist, the limit is one more than that count, and
     * confirming only reports an event for bind types 2 and 3.
     */
    private void showGroupCertDialog(ArrayList<String> certList) {
        String dialogTitle = "该品种已有" + certList.size() + "个认证服务群，如下：";
        GroupLimitDialog limitDialog = new GroupLimitDialog();
        limitDialog.setTitle(dialogTitle, "");
        limitDialog.setStyle(1);
        limitDialog.setLimit(certList.size() + 1);
        limitDialog.setConfirmText("继续创建");
        limitDialog.setCallback(new GroupLimitDialog.ConfirmCallback() {
            @Override
            public void confirm() {
                if (mBindType == 2) {
                    Functions.statisticsUserAction(REPORT_KEY, 21274);
                } else if (mBindType == 3) {
                    Functions.statisticsUserAction(REPORT_KEY, 21271);
                }
            }
        });
        limitDialog.setGroupData(certList);
        limitDialog.show(this);
    }

    private void sendGroupCertListRequest(String stocks) {
        groupCertRequest = new HttpRequest2();
        // Adds the token only for logged-in users, then always adds device ID, mark and version.
        String url = NetworkConfig.GROUP_SERVER_URL + "/groups/cert?stocks=" + stocks + "&";
        if (UserManager.getInstance().isLogin()) {
            url = url + "token=" + UserManager.getInstance().getToken() + "&";
        }
        url += "deviceId=" + AppSettings2.getInstance().getDeviceId();
        url += "&marked=" + AppSettings2.getInstance().getMarked();
        url += "&version=" + AppSettings2.getInstance().getVersion();

        groupCertRequest.setHost(url);
        // The answer comes back through handleResponse, which matches it against groupCertRequest.
        groupCertRequest.setListener(this);
        NetworkManager.getInstance().sendRequest(groupCertRequest);
    }

    @Override
    public void handleResponse(Request2 r, Response2 baseResp) {
        // Only the latest certified-group request is handled; answers to earlier requests no
        // longer match and are dropped.
        if (r == groupCertRequest) {
            try {
                RawResponse response = (RawResponse) baseResp;
                String rps = new String(response.getData(), "UTF-8");
                DzhGroupInfo info = new Gson().fromJson(rps, DzhGroupInfo.class);
                // The list is cleared before refilling, and the dialog appears only when at least
                // one group is returned; a parse failure is only printed.
                groupCertList.clear();
                if (info != null && info.result != null && info.result.list != null && info.result.list.size() > 0) {
                    for (DzhGroupInfo.GroupInfoItem item : info.result.list) {
                        groupCertList.add(item.im_id);
                    }
                    showGroupCertDialog(groupCertList);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void handleTimeout(Request2 r) {
        super.handleTimeout(r);
    }

    @Override
    public void netException(Request2 r, Exception e) {
        super.netException(r, e);
    }
}

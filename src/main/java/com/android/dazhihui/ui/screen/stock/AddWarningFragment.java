/*
 * Lets the user set price and rate alerts for one stock and sends them to the server as a JSON
 * request. initData reads the stock from the activity's intent extras, sends quote requests (2955
 * and 2939) and, on screen 8001, an alert-list request (347 inside a 3001 wrapper). httpCompleted
 * handles each reply by protocol id: it fills the latest price and decimal counts, and when the
 * stock already has an alert it fills the form through updateData. Typing passes through
 * MyTextWatcher, which trims extra decimals, re-validates the field with updataView and posts a
 * delayed message so the Handler can show a tip bubble above a price field. Saving builds an
 * AddWarnVo in which -1 marks a condition that is off, and wraps it in a 3001/340 request.
 */
package com.android.dazhihui.ui.screen.stock;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.dazhihui.AppPreferences;
import com.android.dazhihui.AppSettings2;
import com.android.dazhihui.R;
import com.android.dazhihui.UserManager;
import com.android.dazhihui.network.NetworkManager;
import com.android.dazhihui.network.packet.PacketReader;
import com.android.dazhihui.network.packet.PacketWriter;
import com.android.dazhihui.network.packet.ProtocolPacket;
import com.android.dazhihui.network.packet.Request2;
import com.android.dazhihui.network.packet.Response2;
import com.android.dazhihui.network.packet.ResponseListener2;
import com.android.dazhihui.network.packet.ResponsePacket;
import com.android.dazhihui.push.PushManager;
import com.android.dazhihui.push.PushNotificationHelper;
import com.android.dazhihui.ui.controller.ConfigController;
import com.android.dazhihui.ui.model.stock.JsonWarnVo;
import com.android.dazhihui.ui.model.stock.WarningItem;
import com.android.dazhihui.ui.screen.AdvertBaseFragment;
import com.android.dazhihui.ui.screen.BaseActivity;
import com.android.dazhihui.ui.widget.CustomImgview;
import com.android.dazhihui.ui.widget.DzhHeader;
import com.android.dazhihui.util.Drawer;
import com.android.dazhihui.util.Functions;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * The fragment is its own click listener, network reply listener and header listener. send,
 * sendSetWarningHeart and sendAddWarning each set this as the packet listener, so their replies
 * come back through handleResponse into httpCompleted. The form state lives in the views; the
 * fields below hold the stock identity, values taken from the replies, and account values read
 * once in initView.
 */
public class AddWarningFragment extends AdvertBaseFragment implements View.OnClickListener,
        ResponseListener2, DzhHeader.OnHeaderButtonClickListener {
    private Button goto_setting;
    View rootView;
    private View add;
    private TextView nameTv;
    private TextView codeTv;
    private TextView zxTv;
    private TextView zfTv;
    private EditText upEt;
    private EditText downEt;
    private EditText zfEt;
    private EditText dfEt;
    private EditText zfFiveEt;
    private EditText dfFiveEt;
    private EditText hslEt;
    private CustomImgview upCb;
    private CustomImgview downCb;
    private CustomImgview zfCb;
    private CustomImgview dfCb;
    private CustomImgview zfFiveCb;
    private CustomImgview dfFiveCb;
    private CustomImgview hslCb;
    private View setting_ll;
    private View content_ll;
    /**
     * realCode is the code taken from the intent extras. It is sent unchanged in every request and
     * compared with alert codes, while stockCode is the display form returned by
     * Functions.getRealCode.
     */
    private String realCode;
    private String stockCode;
    private String stockName;
    /**
     * Written as the second short of the 2955 request in send.
     */
    private int requestType = 0x10;

    /**
     * PRICE_WATCHER fields allow 2 or 3 decimals, depending on mCodeType and the code prefix;
     * RATE_WATCHER fields allow 2.
     */
    private final int PRICE_WATCHER = 1;
    private final int RATE_WATCHER = 0;
    private SeekBar mRizhangfuSeek;
    private SeekBar mRidiefuSeek;
    private SeekBar mRihuanshoulvSeek;
    private boolean isSeekChange = false;
    private DzhHeader mDzhHeader;
    private WindowManager windowManager;
    private WindowManager.LayoutParams windowParams;
    private View tipsView;
    /**
     * Raw integer read from the 2955 reply and formatted with decLen into zxStr. It stays 0 until
     * that reply arrives, and while it is 0 showPopWindow shows no tip.
     */
    private int lp;
    /**
     * Set from the 2939 reply. MyTextWatcher allows only 2 price decimals when this is 1 and the
     * code starts with SH or SZ.
     */
    private int mCodeType;
    /**
     * Position of the alert being edited in ConfigController's warning list; -1 means none. It is
     * set from the extras, or by the 347 reply when an item's code equals realCode.
     */
    private int index = -1;
    private int screenId;
    /**
     * Latest price text from the 2955 reply. While it is empty or "--", updataView returns without
     * checking anything.
     */
    private String zxStr = "";
    private String zfStr = "";
    private String zdStr = "";
    /**
     * Price decimal count. It is 2 until the 2955 reply overwrites it, and is then used to format
     * zxStr and to scale the typed number in showPopWindow.
     */
    private int decLen = 2;
    private String userName, passWord, phoneNumber, user_id;
    private String deviceId, userId, version;
    private WarningItem warningItem;
    /**
     * Cleared when the repeat-rate screen is opened, so the next initData keeps the form and only
     * refreshes the repeat label.
     */
    private boolean isResetInit = true;
    private PopupWindow mShowTipsPop;
    private ConfigController mStockController;
    private View warning_rate_rl;
    private TextView warning_rate_tv;

    /**
     * Receives the delayed messages from MyTextWatcher: what is the watcher index and obj is the
     * trimmed text. Both go to showPopWindow, which draws a bubble only for index 0 or 1. The
     * no-argument Handler is bound to the looper of the thread that creates the fragment.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            showPopWindow(msg.what, (String) msg.obj);
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated without a parent, and the views are wired before initData so its
        // visibility changes find them. initData also runs from onResume and show, so each of
        // those calls re-reads the extras and re-sends the quote request.
        rootView = inflater.inflate(R.layout.add_warn_screen, null);
        this.initView(rootView);
        this.initData();
        return rootView;
    }

    public void initView(View view) {
        add = view.findViewById(R.id.save);
        add.setOnClickListener(this);
        nameTv = (TextView) view.findViewById(R.id.add_warn_name);
        codeTv = (TextView) view.findViewById(R.id.add_warn_code);
        zxTv = (TextView) view.findViewById(R.id.add_warn_zx);
        zfTv = (TextView) view.findViewById(R.id.add_warn_zf);
        upEt = (EditText) view.findViewById(R.id.warning_up_value);
        downEt = (EditText) view.findViewById(R.id.warning_down_value);
        zfEt = (EditText) view.findViewById(R.id.warning_down_zf_value);
        dfEt = (EditText) view.findViewById(R.id.warning_down_df_value);
        zfFiveEt = (EditText) view.findViewById(R.id.warning_down_five_zf_value);
        dfFiveEt = (EditText) view.findViewById(R.id.warning_down_five_df_value);
        hslEt = (EditText) view.findViewById(R.id.warning_hsl_value);
        upCb = (CustomImgview) view.findViewById(R.id.wraning_cb_one);
        downCb = (CustomImgview) view.findViewById(R.id.wraning_cb_two);
        zfCb = (CustomImgview) view.findViewById(R.id.wraning_cb_three);
        dfCb = (CustomImgview) view.findViewById(R.id.wraning_cb_four);
        zfFiveCb = (CustomImgview) view.findViewById(R.id.wraning_cb_five);
        dfFiveCb = (CustomImgview) view.findViewById(R.id.wraning_cb_six);
        hslCb = (CustomImgview) view.findViewById(R.id.wraning_cb_seven);
        setting_ll = view.findViewById(R.id.setting_ll);
        content_ll = view.findViewById(R.id.content_ll);
        goto_setting = (Button) view.findViewById(R.id.goto_setting);
        goto_setting.setOnClickListener(this);

        // Account and device values are read once here and reused by sendAddWarning.
        // sendSetWarningHeart reads its own values again on each call. passWord is only ever set
        // to empty.
        userName = UserManager.getInstance().getUserName();
        passWord = "";
        phoneNumber = UserManager.getInstance().getPhoneNumber();
        user_id = UserManager.getInstance().getUserId();
        deviceId = AppSettings2.getInstance().getDeviceId();
        userId = AppSettings2.getInstance().getUserId();
        version = AppSettings2.getInstance().getVersion();


        // A single LayoutParams object is reused for every tip bubble; addTipsView overwrites its
        // position and flags each time.
        windowParams = new WindowManager.LayoutParams();
        // The index arguments 0 to 6 match the action numbers in updataView and the message codes
        // that showPopWindow checks. Field order here must stay aligned with those numbers.
        upEt.addTextChangedListener(new MyTextWatcher(PRICE_WATCHER, 0));
        downEt.addTextChangedListener(new MyTextWatcher(PRICE_WATCHER, 1));
        zfEt.addTextChangedListener(new MyTextWatcher(RATE_WATCHER, 2));
        dfEt.addTextChangedListener(new MyTextWatcher(RATE_WATCHER, 3));
        zfFiveEt.addTextChangedListener(new MyTextWatcher(RATE_WATCHER, 4));
        dfFiveEt.addTextChangedListener(new MyTextWatcher(RATE_WATCHER, 5));
        hslEt.addTextChangedListener(new MyTextWatcher(RATE_WATCHER, 6));
        upEt.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                String str = ((EditText) v).getText().toString();
                // Focusing the up field checks its box. Losing focus with an empty field unchecks
                // it; losing focus with text leaves the box as it was. Removal of the tip bubble
                // is posted 100 ms later.
                if (hasFocus) {
                    upCb.setChecked(true);
                } else if (str == null || "".equals(str)) {
                    upCb.setChecked(false);
                }
                v.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        removeView();
                    }
                }, 100L);
            }
        });
        downEt.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                String str = ((EditText) v).getText().toString();
                // Same checkbox rule as the up field, but no bubble removal follows.
                if (hasFocus) {
                    downCb.setChecked(true);
                } else if (str == null || "".equals(str)) {
                    downCb.setChecked(false);
                }

            }
        });

        // Tapping a box toggles it and removes the bubble. This means a box can be checked with an
        // empty field; sendAddWarning then fails to parse the text and sends -1 for that
        // condition.
        View.OnClickListener clickListener = new View.OnClickListener() {

            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                CustomImgview cb = (CustomImgview) v;
                cb.setChecked(!cb.isChecked());
                removeView();
            }
        };
        upCb.setOnClickListener(clickListener);
        downCb.setOnClickListener(clickListener);
        zfCb.setOnClickListener(clickListener);
        dfCb.setOnClickListener(clickListener);
        zfFiveCb.setOnClickListener(clickListener);
        dfFiveCb.setOnClickListener(clickListener);
        hslCb.setOnClickListener(clickListener);

        zfEt.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                String str = ((EditText) v).getText().toString();
                // A rate box ends up checked when its field gains focus or still holds text, and
                // is unchecked only when the field loses focus while empty. The bubble is removed
                // at once.
                if (hasFocus) {
                    zfCb.setChecked(true);
                } else if (str != null && !"".equals(str)) {
                    zfCb.setChecked(true);
                } else {
                    zfCb.setChecked(false);
                }
                removeView();
            }
        });
        dfEt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                String str = ((EditText) v).getText().toString();
                if (hasFocus) {
                    dfCb.setChecked(true);
                } else if (str != null && !"".equals(str)) {
                    dfCb.setChecked(true);
                } else {
                    dfCb.setChecked(false);
                }
                removeView();
            }
        });
        zfFiveEt.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                String str = ((EditText) v).getText().toString();
                if (hasFocus) {
                    zfFiveCb.setChecked(true);
                } else if (str != null && !"".equals(str)) {
                    zfFiveCb.setChecked(true);
                } else {
                    zfFiveCb.setChecked(false);
                }
                removeView();
            }
        });
        dfFiveEt.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                String str = ((EditText) v).getText().toString();
                if (hasFocus) {
                    dfFiveCb.setChecked(true);
                } else if (str != null && !"".equals(str)) {
                    dfFiveCb.setChecked(true);
                } else {
                    dfFiveCb.setChecked(false);
                }
                removeView();
            }
        });
        hslEt.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                String str = ((EditText) v).getText().toString();
                if (hasFocus) {
                    hslCb.setChecked(true);
                } else if (str != null && !"".equals(str)) {
                    hslCb.setChecked(true);
                } else {
                    hslCb.setChecked(false);
                }
                removeView();
            }
        });
        warning_rate_rl = view.findViewById(R.id.warning_rate_rl);
        warning_rate_tv = (TextView) view.findViewById(R.id.warning_rate_tv);
        // The repeat-rate row is routed to onClick, which opens the rate screen.
        warning_rate_rl.setOnClickListener(this);
        this.changeLookFace(mLookFace);
    }

    public void initData() {
        mStockController = ConfigController.getInstance();
        // After returning from the repeat-rate screen, only the label is refreshed from
        // preferences; the extras, form reset and quote request are skipped. The flag is set back
        // to true so the next call runs in full.
        if (!isResetInit) {
            isResetInit = true;
            updateVAView(AppPreferences.getInstance().getIntOrZero("keyboard_add_warn_type_name", "keyboard_add_warn_type_name"));
            return;
        }
        // With notifications disabled, the form and the save button are hidden and only the
        // settings link is shown.
        if (PushNotificationHelper.isNotificationEnabled(getActivity())) {
            content_ll.setVisibility(View.VISIBLE);
            add.setVisibility(View.VISIBLE);
            setting_ll.setVisibility(View.GONE);
        } else {
            content_ll.setVisibility(View.GONE);
            add.setVisibility(View.GONE);
            setting_ll.setVisibility(View.VISIBLE);
        }
        Bundle bundle = this.getActivity().getIntent().getExtras();
        // With no extras, the identity fields keep their earlier values. A bundle without "index"
        // gives -1.
        if (bundle != null) {
            screenId = bundle.getInt("screenId");
            realCode = bundle.getString("code");
            stockName = bundle.getString("name");
            stockCode = Functions.getRealCode(realCode);
            index = bundle.getInt("index", -1);
        }
        nameTv.setText(stockName);
        codeTv.setText(stockCode);

        List<WarningItem> items = ConfigController.getInstance().getWarningList();
        // Screen 8002 with a valid index edits an existing alert. Any other screen checks only
        // the boxes whose field holds text, and screen 8001 also fetches the alert list (347),
        // whose reply can fill the form for this code.
        if (screenId == 8002 && index >= 0 && index < items.size()) {
            updateData();
        } else {
            upCb.setChecked(upEt.getText().length() > 0);
            downCb.setChecked(downEt.getText().length() > 0);
            zfCb.setChecked(zfEt.getText().length() > 0);
            dfCb.setChecked(dfEt.getText().length() > 0);
            zfFiveCb.setChecked(zfFiveEt.getText().length() > 0);
            dfFiveCb.setChecked(dfFiveEt.getText().length() > 0);
            hslCb.setChecked(hslEt.getText().length() > 0);
            updateVAView(AppPreferences.getInstance().getIntOrZero("keyboard_add_warn_type_name", "keyboard_add_warn_type_name"));
            if (screenId == 8001) {
                sendSetWarningHeart();
            }
        }
        // Each full run of initData requests fresh quote data. The 2955 reply fills the price line
        // and re-checks both price fields.
        send();
    }

    /**
     * Copies the alert at index into the form. A stored value of 0 or more fills its field,
     * formatted by Functions.getFloatString with the alert's decimal count, and checks the box. A
     * negative value, the -1 off marker, empties the field and unchecks the box. Each setText
     * fires that field's MyTextWatcher, so updataView and a tip message run for every field. All
     * seven fields use the same dec.
     */
    private void updateData() {
        warningItem = ConfigController.getInstance().getWarningList().get(index);
        float pg = warningItem.getmOverPrice();
        int dec = warningItem.getmDecimalNum();
        if (pg >= 0) {
            upEt.setText(Functions.getFloatString(Float.valueOf(pg), dec));
            upCb.setChecked(true);
        } else {
            upEt.setText("");
            upCb.setChecked(false);
        }
        float ps = warningItem.getmBelowPrice();
        if (ps >= 0) {
            String s = Functions.getFloatString(ps, dec);
            downEt.setText(s);
            downCb.setChecked(true);
        } else {
            downEt.setText("");
            downCb.setChecked(false);
        }
        float zf = warningItem.getmDayIncrease();
        if (zf >= 0) {
            zfEt.setText(Functions.getFloatString(Float.valueOf(zf), dec));
            zfCb.setChecked(true);
        } else {
            zfEt.setText("");
            zfCb.setChecked(false);
        }
        float df = warningItem.getmDayFall();
        if (df >= 0) {
            dfEt.setText(Functions.getFloatString(Float.valueOf(df), dec));
            dfCb.setChecked(true);
        } else {
            dfEt.setText("");
            dfCb.setChecked(false);
        }
        float zfFive = warningItem.getMfiveMinIncrease();
        if (zfFive >= 0) {
            zfFiveEt.setText(Functions.getFloatString(Float.valueOf(zfFive), dec));
            zfFiveCb.setChecked(true);
        } else {
            zfFiveEt.setText("");
            zfFiveCb.setChecked(false);
        }
        float dfFive = warningItem.getMfiveMinFall();
        if (dfFive >= 0) {
            dfFiveEt.setText(Functions.getFloatString(Float.valueOf(dfFive), dec));
            dfFiveCb.setChecked(true);
        } else {
            dfFiveEt.setText("");
            dfFiveCb.setChecked(false);
        }
        float dhsl = warningItem.getmDayHandOver();
        if (dhsl >= 0) {
            hslEt.setText(Functions.getFloatString(Float.valueOf(dhsl), dec));
            hslCb.setChecked(true);
        } else {
            hslEt.setText("");
            hslCb.setChecked(false);
        }
        // The alert's VA is stored under the preference key that sendAddWarning reads, so a later
        // save sends it unchanged.
        AppPreferences.getInstance().putInt2("keyboard_add_warn_type_name", "keyboard_add_warn_type_name", warningItem.getVA());
        updateVAView(warningItem.getVA());
    }

    /**
     * A va of 1 selects the daily-repeat label. Any other value, including the 0 returned for an
     * unset preference, selects the notify-once label.
     */
    public void updateVAView(int va) {
        if (va == 1) {
            warning_rate_tv.setText("每日一次");
        } else {
            warning_rate_tv.setText("仅提醒一次");
        }
    }

    @Override
    public void show() {
        // Showing the fragment again reruns initData, so the stock, the checkbox state and the
        // quote are reloaded.
        super.show();
        initData();
    }

    @Override
    public void onResume() {
        super.onResume();
        initData();
    }

    @Override
    public void onDestroyView() {
        // The tip window is attached to the activity's WindowManager rather than to the fragment
        // view, so it is removed before the view goes away.
        removeView();
        super.onDestroyView();
    }

    /**
     * Asks the server for the current alert list. The request is a 3001 wrapper tagged for 347,
     * whose inner body carries user name, device id, client type and version, followed by
     * ConfigController's subscribe parameters. The reply arrives through handleResponse and is
     * handled in the 347 case of httpCompleted.
     */
    public void sendSetWarningHeart() {
        PacketWriter subsPackWriter = new PacketWriter(3001); // 3001
        subsPackWriter.writeByte(0x03);
        subsPackWriter.setTag("PROTOCOL_3001_347");
        PacketWriter queryPackWriter = new PacketWriter(347);
        queryPackWriter.addString(UserManager.getInstance().getUserName());
        queryPackWriter.addString(AppSettings2.getInstance().getDeviceId());
        queryPackWriter.writeByte(AppSettings2.getInstance().getClientType());
        queryPackWriter.addString(AppSettings2.getInstance().getVersion());
        int[] list = mStockController.getSubscribeParams();
        subsPackWriter.writePacketShortLengthInts(queryPackWriter, 1, list);
        ProtocolPacket jsonPacket = new ProtocolPacket(subsPackWriter,
                ProtocolPacket.ScreenState.PROTOCOL_SPECIAL);
        jsonPacket.setListener(this);
        NetworkManager.getInstance().sendRequest(jsonPacket);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
        switch (v.getId()) {
            case R.id.save:
                sendToSave();
                break;
            case R.id.goto_setting:
                PushNotificationHelper.openNotificationSettings(getActivity());
                break;
            case R.id.warning_rate_rl:
                // Cleared before leaving, so that onResume on return keeps the values already
                // typed.
                isResetInit = false;
                Intent intent = new Intent();
                intent.setClass(getActivity(), AddWarningSetRateActivity.class);
                startActivity(intent);
                // Called right after startActivity, so the slide animations apply to this
                // transition.
                getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                break;
            default:
                break;
        }

    }

    @Override
    public void beforeHidden() {
        // Hides the keyboard through upEt's window token before the fragment is hidden.
        showSoftInput(false, upEt);
        super.beforeHidden();
    }

    /**
     * Detaches the tip bubble if one has been created. tipsView is not cleared afterwards, so
     * later calls try to remove a view that is already detached; WindowManager throws for that,
     * and the empty catch absorbs it.
     */
    public void removeView() {
        if (tipsView != null) {
            try {
                windowManager.removeView(tipsView);
            } catch (Exception e) {

            }
        }
    }

    /**
     * 添加气泡提示view
     */
    private void addTipsView(View view, String str) {
        // Removing the previous bubble first keeps only one bubble on screen.
        removeView();
        tipsView = getActivity().getLayoutInflater().inflate(R.layout.warning_pop_window, null);
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        TextView tipTv = (TextView) tipsView.findViewById(R.id.warning_tv_tips);
        tipTv.setText(str);
        windowParams.gravity = Gravity.LEFT | Gravity.TOP;
        // The bubble's right side lines up with the field's right edge, and it sits above the
        // field's top. Example: a field at x 100 and 600 px wide, with dip160 resolving to 480 px,
        // gives x = 100 + 600 - 480 = 220.
        windowParams.x = location[0] +
                view.getWidth() - this.getResources().getDimensionPixelOffset(R.dimen.dip160);
        windowParams.y = location[1] - this.getResources().getDimensionPixelOffset(R.dimen.dip48);
        windowParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        windowParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // Not touchable and not focusable, so touches and key input still reach the EditText under
        // the bubble.
        windowParams.flags = WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        windowParams.format = PixelFormat.TRANSLUCENT;
        windowParams.windowAnimations = 0;
        // windowManager is assigned only here; removeView reaches it only after tipsView has been
        // set above.
        windowManager = (WindowManager) this.getActivity().getSystemService(Context.WINDOW_SERVICE);
        windowManager.addView(tipsView, windowParams);
    }

    /**
     * Runs from the Handler 100 ms after a text change. It does nothing once the activity is gone
     * or finishing. It removes the bubble when no price has arrived yet (lp 0) or the text is
     * empty. Otherwise the typed number is scaled by 10^decLen to integer form and passed with lp
     * to Drawer.formatRate4 to build the tip. Example: with decLen 2, "10.5" becomes 1050. Only
     * types 0 and 1 get a bubble; any other type removes it.
     */
    public void showPopWindow(int type, String str) {
        if (getActivity() == null) return;
        if (getActivity().isFinishing()) return;
        String rateStr = "";
        if (lp == 0 || str.equals("")) {
            removeView();
            return;
        }
        Float num;
        // An entry that cannot be parsed, such as "-" or ".", shows a toast and leaves any
        // existing bubble in place.
        try {
            num = Float.valueOf(str);
        } catch (Exception e) {
            // A toast reports the invalid number.
            Toast.makeText(getActivity(), "输入数字不合法", Toast.LENGTH_SHORT).show();
            return;
        }
        if (!str.equals("")) {
            // The cast truncates: with decLen 2, "1.239" scales to 123.9 and is passed as 123.
            rateStr = Drawer.formatRate4(
                    (int) (num * (Math.pow(10, decLen))),
                    lp);
        }
        String tip = "较当前价涨" + rateStr + "%";
        mShowTipsPop = new PopupWindow(getActivity());
        if (type == 0) {
            addTipsView(upEt, tip);
        } else if (type == 1) {
            addTipsView(downEt, tip);
        } else {
            removeView();
            return;
        }
    }

    /**
     * 设置预警
     */
    public void sendToSave() {
        // Both branches call sendAddWarning, so new and edited alerts send the same request.
        if (screenId == 8002 && Functions.isExistWarnCode(realCode) >= 0) {
            sendAddWarning();
        } else {
            sendAddWarning();
        }
    }

    /**
     * Validates the field chosen by action (0 to 6, the same numbers as the watcher indexes) and
     * colors its text. It needs zxStr from the 2955 reply and returns at once before that reply
     * arrives. A field that fails to parse, including an empty one, turns red, and a rate field
     * also loses its check. A passing value turns black and checks its box. A failing value turns
     * red but leaves the box unchanged.
     */
    private void updataView(int action) {
        String pgStr = upEt.getText().toString();
        String psStr = downEt.getText().toString();
        String zfStr = zfEt.getText().toString();
        String dfStr = dfEt.getText().toString();
        String zfFiveStr = zfFiveEt.getText().toString();
        String dfFiveStr = dfFiveEt.getText().toString();
        String hslStr = hslEt.getText().toString();
        if (zxStr == null || zxStr.equals("")
                || zxStr.equals("--"))
            return;
        float pg;
        float ps;
        float zf;
        float df;
        float zfFive;
        float dfFive;
        float hsl;
        if (action == 0) {
            try {
                pg = Float.valueOf(pgStr);

            } catch (Exception e) {
                upEt.setTextColor(Color.RED);
                return;
            }
            boolean pass = false;
            try {
                // The up price passes when it is not below the latest price: against "10.50", "11"
                // passes and "9.8" turns red. Empty text never reaches this test, because it
                // already failed the parse above.
                if (pgStr.equals("") || pg >= Float.valueOf(zxStr)) {
                    upEt.setTextColor(Color.BLACK);
                    pass = true;
                } else {
                    upEt.setTextColor(Color.RED);
                    pass = false;
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }

            if (pass) {
                upCb.setChecked(true);
            }

        } else if (action == 1) {// 最低
            try {
                ps = Float.valueOf(psStr);
            } catch (Exception e) {
                downEt.setTextColor(Color.RED);
                return;
            }
            boolean pass = false;
            try {
                // The mirror of the up check: the down price passes when it is at or below the
                // latest price, so against "10.50", "9.8" passes and "11" turns red.
                if (psStr.equals("") || ps <= Float.valueOf(zxStr)) {
                    pass = true;
                    downEt.setTextColor(Color.BLACK);
                } else {
                    downEt.setTextColor(Color.RED);
                    pass = false;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }


            if (pass) {
                downCb.setChecked(true);
            }

        } else if (action == 2) {// 涨幅
            try {
                zf = Float.valueOf(zfStr);
            } catch (Exception e) {
                zfCb.setChecked(false);
                zfEt.setTextColor(Color.RED);
                return;
            }
            boolean pass = false;
            try {
                // A rate of exactly 0 turns red and any other number passes, negative numbers
                // included. sendAddWarning likewise refuses a checked 0.
                if (zfStr.equals("") || zf != 0) {
                    pass = true;
                    zfEt.setTextColor(Color.BLACK);
                } else {
                    pass = false;
                    zfEt.setTextColor(Color.RED);
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            if (pass) {
                zfCb.setChecked(true);
            }

        } else if (action == 3) {// 跌幅
            try {
                df = Float.valueOf(dfStr);
            } catch (Exception e) {
                dfCb.setChecked(false);
                dfEt.setTextColor(Color.RED);
                return;
            }
            boolean pass = false;
            try {
                if (dfStr.equals("") || df != 0) {
                    pass = true;
                    dfEt.setTextColor(Color.BLACK);
                } else {
                    pass = false;
                    dfEt.setTextColor(Color.RED);
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            if (pass) {
                dfCb.setChecked(true);
            }

        } else if (action == 4) {// 5分钟涨
            try {
                zfFive = Float.valueOf(zfFiveStr);
            } catch (Exception e) {
                zfFiveCb.setChecked(false);
                zfFiveEt.setTextColor(Color.RED);
                return;
            }
            boolean pass = false;
            try {
                if (zfFiveStr.equals("") || zfFive != 0) {
                    pass = true;
                    zfFiveEt.setTextColor(Color.BLACK);
                } else {
                    pass = false;
                    zfFiveEt.setTextColor(Color.RED);
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            if (pass) {
                zfFiveCb.setChecked(true);
            }
        } else if (action == 5) {// 5分钟跌
            try {
                dfFive = Float.valueOf(dfFiveStr);
            } catch (Exception e) {
                dfFiveCb.setChecked(false);
                dfFiveEt.setTextColor(Color.RED);
                return;
            }
            boolean pass = false;
            try {
                if (dfFiveStr.equals("") || dfFive != 0) {
                    pass = true;
                    dfFiveEt.setTextColor(Color.BLACK);
                } else {
                    pass = false;
                    dfFiveEt.setTextColor(Color.RED);
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            if (pass) {
                dfFiveCb.setChecked(true);
            }

        } else if (action == 6) {// 换手率
            try {
                hsl = Float.valueOf(hslStr);
            } catch (Exception e) {
                hslCb.setChecked(false);
                hslEt.setTextColor(Color.RED);
                return;
            }
            boolean pass = false;
            try {
                if (hslStr.equals("") || hsl != 0) {
                    pass = true;
                    hslEt.setTextColor(Color.BLACK);
                } else {
                    pass = false;
                    hslEt.setTextColor(Color.RED);
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            if (pass) {
                hslCb.setChecked(true);
            }
        }
    }

    /**
     * 设置预警
     */
    private void sendAddWarning() {
        PacketWriter subsPackWriter = new PacketWriter(3001); // 3001
        subsPackWriter.writeByte(0x03);
        subsPackWriter.setTag("PROTOCOL_3001_340");
        PacketWriter queryPackWriter = new PacketWriter(340);
        queryPackWriter.addString(userName);
        queryPackWriter.addString(deviceId);
        queryPackWriter.writeByte(AppSettings2.getInstance().getClientType());
        queryPackWriter.addString(version);
        JsonWarnVo.AddWarnVo warningVo = new JsonWarnVo.AddWarnVo();
        warningVo.SC = realCode;
        // VA comes from the same preference key that updateData writes and updateVAView displays;
        // it is 0 when the key is unset.
        warningVo.VA = AppPreferences.getInstance().getIntOrZero("keyboard_add_warn_type_name", "keyboard_add_warn_type_name");
        boolean needSend = false;

        //涨到
        String pgS = upEt.getText().toString().trim();
        try {
            // A price of 0 is swapped for "", which fails to parse, so 0, empty and invalid text
            // all end in the catch as -1. needSend is set only when parsing succeeds. Example:
            // "12.3" sends 12.3, and "0" sends -1.
            warningVo.PG = Float.parseFloat(Float.parseFloat(pgS) == 0 ? "" : pgS);
            needSend = true;
        } catch (Exception e) {
            warningVo.PG = -1.0f;
        }
        // An unchecked box overrides any parsed price with -1.
        if (!upCb.isChecked()) {
            warningVo.PG = -1.0f;
        }

        //跌到
        String psS = downEt.getText().toString().trim();
        try {
            warningVo.PS = Float.parseFloat(Float.parseFloat(psS) == 0 ? "" : psS);
            needSend = true;
        } catch (Exception e) {
            warningVo.PS = -1.0f;
        }
        if (!downCb.isChecked()) {
            warningVo.PS = -1.0f;
        }

        //涨幅
        String inc = zfEt.getText().toString().trim();
        try {
            // A checked rate of 0 aborts the whole save. An unchecked 0 is parsed normally and
            // then reset to -1 below.
            float disZf = Float.parseFloat(inc);
            // A rate that is exactly 0 stops the whole save with a toast when its box is
            // checked.
            if (disZf == 0 && zfCb.isChecked()) {
                showShortToast("涨幅设置无效");
                return;
            }
            warningVo.Inc = Float.parseFloat(inc);
            needSend = true;
        } catch (Exception e) {
            warningVo.Inc = -1.0f;
        }
        if (!zfCb.isChecked()) {
            warningVo.Inc = -1.0f;
        }

        //跌幅
        String dec = dfEt.getText().toString().trim();
        try {
            float disDf = Float.parseFloat(dec);
            if (disDf == 0 && dfCb.isChecked()) {
                showShortToast("跌幅设置无效");
                return;
            }
            warningVo.Dec = Float.parseFloat(dec);
            needSend = true;
        } catch (Exception e) {
            warningVo.Dec = -1.0f;
        }
        if (!dfCb.isChecked()) {
            warningVo.Dec = -1.0f;
        }

        //5分钟涨幅
        String hs = zfFiveEt.getText().toString().trim();
        try {
            float hSD = Float.parseFloat(hs);
            if (hSD == 0 && zfFiveCb.isChecked()) {
                showShortToast("5分钟涨幅设置无效");
                return;
            }
            warningVo.HS = Float.parseFloat(hs);
            needSend = true;
        } catch (Exception e) {
            warningVo.HS = -1.0f;
        }
        if (!zfFiveCb.isChecked()) {
            warningVo.HS = -1.0f;
        }

        //5分钟跌幅
        String fs = dfFiveEt.getText().toString().trim();
        try {
            float fSD = Float.parseFloat(fs);
            if (fSD == 0 && dfFiveCb.isChecked()) {
                showShortToast("5分钟跌幅设置无效");
                return;
            }
            warningVo.FS = Float.parseFloat(fs);
            needSend = true;
        } catch (Exception e) {
            warningVo.FS = -1.0f;
        }
        if (!dfFiveCb.isChecked()) {
            warningVo.FS = -1.0f;
        }

        //换手率
        String exc = hslEt.getText().toString().trim();
        try {
            float boE = Float.parseFloat(exc);
            if (boE == 0 && hslCb.isChecked()) {
                showShortToast("换手率设置无效");
                return;
            }
            warningVo.Exc = Float.parseFloat(exc);
            needSend = true;
        } catch (Exception e) {
            warningVo.Exc = -1.0f;
        }

        if (!hslCb.isChecked()) {
            warningVo.Exc = -1.0f;
        }

        // needSend is also set by fields whose box is unchecked, so the values are checked too
        // and a save with every condition off is not sent.
        if (!needSend || (warningVo.PG < 0 && warningVo.PS < 0 && warningVo.Inc < 0 && warningVo.Dec < 0
                && warningVo.HS < 0 && warningVo.FS < 0 && warningVo.Exc < 0)) {
            // Shown when no condition remains set; nothing is sent.
            showShortToast(R.string.no_warn_set);
            return;
        }
        // enableComplexMapKeySerialization only changes how Map keys are written. The TypeToken
        // fixes serialization to AddWarnVo's declared type.
        Gson gson = new GsonBuilder().enableComplexMapKeySerialization().create();
        Type type = new TypeToken<JsonWarnVo.AddWarnVo>() {
        }.getType();
        String jsonParam = gson.toJson(warningVo, type);
        System.out.println("guquan----jsonParam = " + jsonParam);
        // The JSON string follows the four account fields in the 340 body. The result comes back
        // in the 340 case of the 3001 reply.
        queryPackWriter.addString(jsonParam);
        int[] list = ConfigController.getInstance().getSubscribeParams();
        subsPackWriter.writePacketShortLengthInts(queryPackWriter, 1, list);
        ProtocolPacket jsonPacket = new ProtocolPacket(subsPackWriter,
                ProtocolPacket.ScreenState.PROTOCOL_SPECIAL);
        jsonPacket.setListener(this);
        NetworkManager.getInstance().sendRequest(jsonPacket);
    }

    /**
     * Sends two quote requests for realCode in one packet: 2955 with 106, requestType and a
     * one-element code list, and 2939 with the code alone. httpCompleted tells their replies apart
     * by protocol id.
     */
    private void send() {
        PacketWriter[] writers = new PacketWriter[2];
        writers[0] = new PacketWriter(2955);
        writers[0].writeShort(106);
        writers[0].writeShort(requestType);
        String[] arr = {realCode};
        writers[0].addStringArray(arr);

        writers[1] = new PacketWriter(2939);
        writers[1].addString(realCode);

        ProtocolPacket packet = new ProtocolPacket(writers);
        packet.setListener(this);
        NetworkManager.getInstance().sendRequest(packet);
    }

    /**
     * Handles a reply according to its protocol id. 2939 supplies mCodeType. 2955 supplies decLen,
     * the latest price and the rate. 3001 carries the save result (340) and the alert list (347).
     * Each PacketReader reads fields strictly in sequence, so reads whose values are discarded
     * must stay to keep later fields aligned.
     */
    public void httpCompleted(ResponsePacket.ResponseData data) {
        int action = data.protocolId;
        byte[] content = data.data;
        if (action == 2939) {
            try {
                if (content != null && content.length > 0) {
                    PacketReader reader = new PacketReader(content);
                    // After two skipped strings come mCodeType and a decimal count. This decLen is
                    // a local variable, and the decLen field changes only in the 2955 branch; the
                    // two formatted prices are not kept.
                    reader.readString();
                    reader.readString();
                    mCodeType = reader.readByte();
                    int decLen = reader.readByte();
                    reader.readShort();
                    reader.readInt();
                    int price3 = reader.readInt();
                    int price4 = reader.readInt();
                    Drawer.formatPrice(price3, decLen);
                    Drawer.formatPrice(price4, decLen);
                    reader.close();
                }
            } catch (Exception e) {
                // A read error here is only logged, and mCodeType keeps whatever was read before
                // the error.
                System.out.println("Read 2960 error!!!");
            }
        } else if (action == 2955) {
            if (content != null && content.length > 0) {
                PacketReader reader = new PacketReader(content);
                int type = reader.readShort();
                reader.readShort();
                // Only a reply of type 106 listing exactly one stock is used; any other reply is
                // closed and ignored.
                if (type != 106) {
                    reader.close();
                    return;
                }
                reader.readShort();
                int num = reader.readShort();
                if (num != 1) {
                    reader.close();
                    return;
                }
                reader.readString();
                reader.readString();
                // The decimal count is followed by raw prices, with preClosePrice1 first and lp
                // later. formatPrice turns lp into zxStr using decLen, and the rate is derived
                // from lp and preClosePrice1.
                decLen = reader.readByte();// 小数位数
                reader.readByte();
                int preClosePrice1 = reader.readInt();
                reader.readInt();
                lp = reader.readInt();
                reader.readInt();
                reader.readInt();
                reader.readInt();
                reader.readShort();
                reader.close();
                zxStr = Drawer.formatPrice(lp, decLen);
                zfStr = Drawer.formatRate4(lp, preClosePrice1);
                zdStr = Drawer.formatDelta2(lp, preClosePrice1,
                        decLen);
                zxTv.setText(zxStr);
                // A rate starting with a minus sign picks the first color for both the rate and
                // the price text; any other rate picks the second color.
                if (zfStr.startsWith("-")) {
                    zfTv.setText(zfStr + "%");
                    zfTv.setTextColor(-11753174);
                    zxTv.setTextColor(-11753174);
                    zxTv.setTextColor(-11753174);
                } else {
                    zfTv.setText(zfStr + "%");
                    zfTv.setTextColor(-1900544);
                    zxTv.setTextColor(-1900544);
                    zxTv.setTextColor(-1900544);
                }
                // With zxStr now set, both price fields are re-validated against the fresh price.
                updataView(0);
                updataView(1);
            }
        } else if (action == 3001) {
            if (content != null && content.length > 0) {
                PacketReader reader = new PacketReader(content);
                int num = reader.readByte();
                // The reply is used only when its first byte is 2. After that, sub-replies are
                // read in a loop until an unhandled id ends it.
                if (num != 2) return;
                boolean isfinish = false;
                do {
                    int requestFor = reader.readShort();
                    int status = reader.readShort();
                    // A status with bit 2 set ends handling of the whole reply, including any
                    // sub-replies after it.
                    boolean updateOnly = (status & 2) == 2;
                    if (updateOnly) {
                        return;
                    }
                    int count = reader.readShort();
                    int svrTime = reader.readInt();
                    // Each sub-reply's server time is passed to ConfigController before the body
                    // is read.
                    mStockController.setServerTime(svrTime);
                    switch (requestFor) {
                        case 340: // 添加预警
                            try {
                                num = reader.readByte();
                                // A result byte of 0 means success. A toast is shown, then the
                                // host decides what happens next: AddWarningActivity closes, and
                                // MessageWarnScreen switches to tab 1. A byte of 1 carries an int
                                // and an error text, which is appended to the failure toast.
                                if (num == 0) {
                                    showToast(R.string.addwarnsuccess);
                                    if (getActivity() != null) {
                                        if (getActivity() instanceof AddWarningActivity) {
                                            getActivity().finish();
                                        } else if (getActivity() instanceof MessageWarnScreen) {
                                            ((MessageWarnScreen) getActivity()).switchTab(1);
                                        }
                                    }
                                } else if (num == 1) {
                                    status = reader.readInt();
                                    String error = reader.readString();
                                    if (getActivity() != null) {
                                        showShortToast(getResources()
                                                .getString(R.string.addwarnfail)
                                                + error);
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            break;
                        case 347: // 取预警
                            try {
                                // The current activity comes from PushManager rather than
                                // getActivity(), so the list screen that gets refreshed may belong
                                // to another screen.
                                BaseActivity activity = PushManager.getInstance().getCurrentActivity();
                                JSONObject root = null;
                                int count1 = reader.readByte();
                                // A byte of 0 carries the alert list as JSON. A byte of 1 carries
                                // an int and a message, which is shown as a toast.
                                if (count1 == 0) {
                                    String json = reader.readString();
                                    root = new JSONObject(json);
                                    Gson gson = new Gson();
                                    JsonWarnVo.CurrentWarnResponse res = gson.fromJson(root.toString(), JsonWarnVo.CurrentWarnResponse.class);
                                    if (res == null || (res.StkLists == null && res.StkLists.size() < 0)) {
                                        return;
                                    }

                                    int length = res.StkLists.size();
                                    // The controller list is cleared before it is refilled. The
                                    // list screen is notified once after clearing and again after
                                    // each item is added.
                                    mStockController.clearWarningList();
                                    if (activity != null) {
                                        if (activity instanceof MessageWarnScreenActivity) {
                                            ((MessageWarnScreenActivity) activity).myNotifyDataSetChanged();
                                        } else if (activity instanceof MessageWarnScreen) {
                                            ((MessageWarnScreen) activity).myNotifyDataSetChanged();
                                        }
                                    }
                                    List<String> localCode = new ArrayList<String>();
                                    for (int i = 0; i < length; i++) {
                                        WarningItem item = new WarningItem();
                                        item.setmWarningCode(res.StkLists.get(i).SC);
                                        item.setmWarningName(res.StkLists.get(i).SN);
                                        item.setmOverPrice(res.StkLists.get(i).PG);
                                        item.setmBelowPrice(res.StkLists.get(i).PS);
                                        item.setmDayIncrease(res.StkLists.get(i).Inc);
                                        item.setmDayIncreaseNum(res.StkLists.get(i).VA);
                                        item.setmDayFall(res.StkLists.get(i).Dec);
                                        item.setmDayFallNum(res.StkLists.get(i).VA);
                                        item.setmDayHandOver(res.StkLists.get(i).Exc);
                                        item.setmDayHandOverNum(res.StkLists.get(i).VA);
                                        item.setmDayLandMine(0);
                                        item.setmDecimalNum(res.StkLists.get(i).Pre);
                                        item.setMfiveMinIncrease(res.StkLists.get(i).HS);
                                        item.setMfiveMinFall(res.StkLists.get(i).FS);
                                        item.setVA(res.StkLists.get(i).VA);
                                        // Items that fail isWarningValid are kept out of the list,
                                        // and their codes are collected for
                                        // PushManager.removeWarningCodes below.
                                        if (!item.isWarningValid()) {
                                            localCode.add(item.getmWarningCode());
                                            continue;
                                        }
                                        mStockController.getWarningList().add(item);
                                        // index is set to the item's position in the controller
                                        // list, which leaves out the skipped invalid items.
                                        if (realCode.equals(item.getmWarningCode())) {
                                            index = mStockController.getWarningList().size() - 1;
                                        }
                                        if (activity != null) {
                                            if (activity instanceof MessageWarnScreenActivity) {
                                                ((MessageWarnScreenActivity) activity).myNotifyDataSetChanged();
                                            } else if (activity instanceof MessageWarnScreen) {
                                                ((MessageWarnScreen) activity).myNotifyDataSetChanged();
                                            }
                                        }
                                    }
                                    // updateData runs whenever index is 0 or more, whether it was
                                    // set in this loop or earlier.
                                    if (index >= 0) {
                                        updateData();
                                    }
                                    if (localCode.size() > 0) {
                                        String[] removeCode = new String[localCode.size()];
                                        for (int i = 0; i < localCode.size(); i++) {
                                            removeCode[i] = localCode.get(i);
                                        }
                                        PushManager.getInstance().removeWarningCodes(removeCode);
                                    }
                                } else if (count1 == 1) {
                                    reader.readInt();
                                    String s = reader.readString();
                                    showToast(s);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            break;
                        default:
                            // Any other sub-reply id ends the loop; 340 and 347 move on to the
                            // next sub-reply.
                            isfinish = true;
                            break;
                    }
                    if (isfinish) {
                        break;
                    }
                } while (true);
            }
        }
    }

    public void showToast(int msgres) {
        // Uses getActivity() as the context, so the toast is shown against the current host
        // activity.
        Toast.makeText(getActivity(), msgres, Toast.LENGTH_SHORT).show();
    }

    public void showToast(String msg) {
        Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public boolean OnChildClick(View v) {
        return false;
    }

    @Override
    public void handleResponse(Request2 request, Response2 response) {
        // Only ResponsePacket replies are passed on; other response types are ignored.
        if (response instanceof ResponsePacket) {
            httpCompleted(((ResponsePacket) response).getResponseData());
        }
    }

    /**
     * One watcher per input field: type picks the decimal limit, and index names the field for
     * updataView and the tip message. On each change it counts the digits after the first dot.
     * When the count exceeds the limit, afterTextChanged deletes the last character, which fires
     * the watcher again with the shorter text. Example: with a limit of 2, "1.234" has 3 decimals
     * and becomes "1.23".
     */
    class MyTextWatcher implements TextWatcher {
        private boolean mDelete = false;// 是否过滤
        private boolean mJumpNext = false;// 是否跳到下一个输入框
        private int mDecimalNum = 2;// 几位小数
        private int type;
        private int index;

        public MyTextWatcher(int type, int index) {
            this.type = type;
            this.index = index;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            if (type == PRICE_WATCHER) {
                // mCodeType is 0 until the 2939 reply arrives, so prices typed before then allow 3
                // decimals.
                if (mCodeType == 1
                        && (realCode.startsWith("SH") || realCode
                        .startsWith("SZ"))) {
                    mDecimalNum = 2;
                } else {
                    mDecimalNum = 3;
                }
            } else {
                mDecimalNum = 2;
            }
            mJumpNext = getDecimalNum(String.valueOf(s)) == mDecimalNum;
            mDelete = getDecimalNum(String.valueOf(s)) > mDecimalNum;
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (mDelete) {
                // The deletion always removes the last character of the text, wherever the extra
                // digit was typed.
                s.delete(s.length() - 1, s.length());
            }
            updataView(index);
            // Each change queues a tip message 100 ms later. Earlier queued messages are not
            // removed, so each one runs in turn.
            Message msg = mHandler.obtainMessage();
            msg.what = index;
            msg.obj = s.toString().trim();
            mHandler.sendMessageDelayed(msg, 100L);
        }

        /**
         * Returns the length of the part between the first and second dot. "12" and "12." both
         * give 0, because String.split drops trailing empty strings; "1.25" gives 2, and "1.2.3"
         * gives 1.
         */
        private int getDecimalNum(String str) {
            int num = 0;
            try {
                String[] value = str.split("\\.");
                if (value.length > 1) {
                    num = value[1].length();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return num;
        }

    }

    /**
     * 输入框的值改变时，同步更新对应seekbar的进度
     */
    class SeekTextWacher implements TextWatcher {
        private int index = 0;
        private String preStr = "";

        public SeekTextWacher(int index) {
            this.index = index;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
            preStr = s.toString();
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (s.toString().equals(preStr))
                return;
            String str = s.toString();
            if (str.equals(""))
                return;
            float value = Float.parseFloat(str);
            if (isSeekChange) {
                isSeekChange = false;
                return;
            }
            if (index == 0) {
                if (value >= 0 && value <= 10) {
                    mRizhangfuSeek.setProgress((int) (value * 100));
                }
            } else if (index == 1) {
                if (value >= 0 && value <= 10) {
                    mRidiefuSeek.setProgress((int) (value * 100));
                }
            } else if (index == 2) {
                if (value >= 0 && value <= 20) {
                    mRihuanshoulvSeek.setProgress((int) (value * 100));
                }
            }
        }
    }

    /**
     * Not a Fragment override. Calling it with a touch event only removes the tip bubble; the
     * event itself is not handled here.
     */
    public void dispatchTouchEvent(MotionEvent event) {
        removeView();
    }

    /**
     * true focuses v and forces the keyboard open; false hides the keyboard using v's window
     * token.
     */
    public void showSoftInput(Boolean state, View v) {
        InputMethodManager imm = (InputMethodManager) getActivity()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (state) {
            v.requestFocus();
            imm.showSoftInput(v, InputMethodManager.SHOW_FORCED);
        } else {
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
    }

    public void hideSoftInput() {
        // Hides the keyboard through upEt, the same view beforeHidden uses.
        showSoftInput(false, upEt);
    }
}

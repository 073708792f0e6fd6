/*
 * Collects a packet count, a total, a blessing and an optional send time for a group red packet
 * paid in money or in points, depending on the Type argument. Arguments read in onCreateView
 * select the mode and the group. Text watchers and the send button check the values through the
 * host GroupRedPacketSendActivity's isOverLimit. Money packets go through a centred pay popup that
 * passes the request to the host's requestUserPay, while points packets call
 * PointRedPackageManager and hand the result back to the host with setResult. The chosen send time
 * is kept in mPayTime as epoch seconds, where 0 means send now.
 */
package com.tencent.im.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.delegate.model.screen.TradeTabViewBaseFragment;
import com.android.dazhihui.util.CommonUtils;
import com.android.dazhihui.util.Functions;
import com.android.dazhihui.util.PointRedPackageManager;
import com.android.dazhihui.util.SAFunctions;
import com.tencent.im.activity.GroupRedPacketSendActivity;
import com.tencent.im.helper.PropCardHelper;
import com.tencent.im.helper.PropCardUtil;
import com.tencent.im.model.PropertyCard;
import com.tencent.im.view.PropCardView;
import com.tencent.imsdk.TIMGroupMemberInfo;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.imsdk.ext.group.TIMGroupManagerExt;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Must be hosted by GroupRedPacketSendActivity, because the watchers and click handlers cast
 * getActivity() to that class.
 */
public class GroupRPLuckyFragment extends TradeTabViewBaseFragment{
    private View rootView;
    private LinearLayout container_ll;
    private EditText rp_num_et;
    private TextView tip_tv4;
    private EditText rp_sum_et;
    private EditText blessings_et;
    private TextView sum_tv;
    private TextView time_tv;
    private Button give_rp_btn;
    private Button pay_btn;
    private PopupWindow lipayPopWindow;
    private RelativeLayout num_rl;
    private RelativeLayout sum_rl;
    private TextView pop_sum_tv;
    private View popupView;
    /**
     * Scheduled send time in epoch seconds from date2TimeStamp, where 0 means send now. The send
     * button forces it to 0 while time_tv shows 立即发送.
     */
    private long mPayTime;
    private boolean isSetTime;
    /**
     * 0 selects money packets labelled 元 and 1 selects points packets labelled 积分. It is read from
     * the Type argument and used by initViews, the send button and onDestroy.
     */
    private int type = 0;
    private View cardRl;
    private PropCardView propCardView;
    private String groupId;
    private CheckBox cb_gift;
    private ImageView iv_gift_ask;

    /**
     * Set from the arguments; when true, findViews hides the send-time row.
     */
    private boolean isFromProp;
    /**
     * When true, sending a money packet also records user action 21726.
     */
    private boolean isFromLive;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_rp_lucky, null);
        // initData must run first, because findViews reads isFromProp and initViews reads type and
        // groupId.
        initData();
        findViews();
        initViews();
        registerListener();
        super.afterCreateView();
        return rootView;
    }

    private void initData(){
        Bundle bundle = getArguments();
        if (bundle != null){
            // Missing keys leave type at 0 and groupId null.
            type = bundle.getInt("Type");
            groupId = bundle.getString("GroupId");
            if (type == 0){
                // Started only for money packets, and stopped in onDestroy under the same check.
                PropCardHelper.getInstance().startInviteScence(PropCardUtil.Scence.RedPocketInvite);
            }
            isFromProp = bundle.getBoolean("isFromProp",false);
            isFromLive = bundle.getBoolean("isFromLive",false);
        }
    }

    private void findViews() {
        rp_num_et = (EditText) rootView.findViewById(R.id.rp_num_et);
        tip_tv4 = (TextView) rootView.findViewById(R.id.tip_tv4);
        rp_sum_et = (EditText) rootView.findViewById(R.id.rp_sum_et);
        blessings_et = (EditText) rootView.findViewById(R.id.blessings_et);
        sum_tv = (TextView) rootView.findViewById(R.id.sum_tv);
        give_rp_btn = (Button) rootView.findViewById(R.id.give_rp_btn);
        num_rl = (RelativeLayout) rootView.findViewById(R.id.num_rl);
        sum_rl = (RelativeLayout) rootView.findViewById(R.id.sum_rl);
        container_ll = (LinearLayout) rootView.findViewById(R.id.container_ll);
        time_tv = (TextView)rootView.findViewById(R.id.time_tv);
        cardRl = rootView.findViewById(R.id.card_rl);
        iv_gift_ask = (ImageView) rootView.findViewById(R.id.iv_gift_ask);
        cb_gift = (CheckBox) rootView.findViewById(R.id.cb_gift);
        // Packets opened from a prop card get no send-time row.
        if (isFromProp){
            rootView.findViewById(R.id.time_rl).setVisibility(View.GONE);
        }
    }

    private void showDatePicker() {
        Calendar calendar = Calendar.getInstance();
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        // Default picker time is five minutes ahead; at minute 55 or later the hour rolls over,
        // e.g. 14:57 becomes 15:02. Hour 23 wraps to 0.
        if (minute >= 55) {
            hour = (hour + 1) % 24;
            minute -= 55;
        } else {
            minute += 5;
        }

        // The picker only yields an hour and a minute, so the callback turns them into today's
        // timestamp with date2TimeStamp. It then decides between scheduling the packet and sending
        // it now.
        new TimePickerDialog(getActivity(), 3, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minuteOfHour) {
                String hs = (hourOfDay < 10 ? "0" : "") + hourOfDay;
                String ms = (minuteOfHour < 10 ? "0" : "") + minuteOfHour;
                String time = hs + ":" + ms;
                long tt = date2TimeStamp(time);
                Calendar calendar = Calendar.getInstance();
                int hour = calendar.get(Calendar.HOUR_OF_DAY);
                int minute = calendar.get(Calendar.MINUTE);
                // For the current hour, an equal minute means send now, a later minute schedules
                // the packet, and an earlier minute is refused with a toast. In the first and
                // third cases mPayTime is left as it was, and the send button clears it because
                // time_tv reads 立即发送.
                if (hourOfDay == hour) {
                    if (minuteOfHour == minute) {
                        time_tv.setText("立即发送");
                    } else if (minuteOfHour > minute) {
                        time_tv.setText("今天" + hourOfDay + "时" + minuteOfHour + "分");
                        mPayTime = tt;
                    } else {
                        showShortToast("发送时间不能小于当前时间");
                        time_tv.setText("立即发送");
                    }
                } else {
                    // Other hours are only checked against the 12-hour cap. For 22:30 picked at
                    // 13:00, tt - current is 34200 seconds (9.5 hours), so it is accepted. An
                    // earlier hour gives a past time here, and the send button later refuses it
                    // because it is less than 120 seconds ahead.
                    long current = System.currentTimeMillis() / 1000;
                    if ((tt - current) > 60 * 60 * 12) {
                        showShortToast("发送红包时间不能超过12小时");
                        time_tv.setText("立即发送");
                    } else {
                        time_tv.setText("今天" + hourOfDay + "时" + minuteOfHour + "分");
                        mPayTime = tt;
                    }
                }
                isSetTime = true;
                onResume();
            }
        }, hour, minute, true).show();
    }

    /**
     * Turns an HH:mm string into epoch seconds for that time today, in the device's default time
     * zone. For "09:05", today's date plus 09:05:00 is parsed with the pattern yyyy-MM-dd
     * HH:mm:ss. If parsing fails it returns 0, the same value that mPayTime uses for send now.
     */
    public static long date2TimeStamp(String time) {
        int i = Calendar.getInstance().get(Calendar.YEAR);
        // Calendar months start at 0, hence the +1. Month and day are padded to two digits to
        // match the pattern.
        String monthStr = Calendar.getInstance().get(Calendar.MONTH) + 1 < 10 ? "0" + (Calendar.getInstance().get(Calendar.MONTH) + 1) :
                "" + (Calendar.getInstance().get(Calendar.MONTH) + 1);
        String dayStr = Calendar.getInstance().get(Calendar.DAY_OF_MONTH) < 10 ? "0" + Calendar.getInstance().get(Calendar.DAY_OF_MONTH) :
                "" + Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
        String time1 = String.valueOf(i) + "-" + monthStr + "-" + dayStr + " " + time + ":" + "00";
        try {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date date = simpleDateFormat.parse(time1);
            return date.getTime() / 1000;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    private void initViews() {
        // Any type other than 0 or 1 keeps the layout's default label and button background.
        if (type == 0) {
            tip_tv4.setText("元");
            give_rp_btn.setBackgroundResource(R.drawable.hongbao_btn);
        } else if (type == 1) {
            tip_tv4.setText("积分");
            give_rp_btn.setBackgroundResource(R.drawable.jifen_btn);
        }
        // The button starts disabled at alpha 102 of 255 until the watchers accept the inputs, and
        // the same dimmed look marks it disabled everywhere below.
        give_rp_btn.setEnabled(false);
        give_rp_btn.getBackground().setAlpha(102);

        // 获取群成员数
        TIMGroupManagerExt.getInstance().getGroupMembers(groupId, new TIMValueCallBack<List<TIMGroupMemberInfo>>() {
            @Override
            public void onError(int arg0, String arg1) {

            }

            @Override
            public void onSuccess(List<TIMGroupMemberInfo> arg0) {
                if (arg0 != null) {
                    rp_num_et.setHint("本群共" + arg0.size() + "人");
                }

            }
        });
    }

    /**
     * Shows the card row if it is hidden; the datas list is not read here.
     */
    private void updateCardInfo(List<PropertyCard> datas){
        if (cardRl.getVisibility() != View.VISIBLE){
            cardRl.setVisibility(View.VISIBLE);
        }
    }

    private void registerListener() {
        rootView.findViewById(R.id.time_rl).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a tap on the row records action 20758; a tap on time_tv opens the picker
                // without it.
                Functions.statisticsUserAction("", 20758);
                showDatePicker();
            }
        });
        rootView.findViewById(R.id.time_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDatePicker();
            }
        });
        rp_num_et.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rp_num_et.requestFocus();
            }
        });
        rp_sum_et.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rp_sum_et.requestFocus();
            }
        });
        blessings_et.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                blessings_et.requestFocus();
            }
        });
        // 红包个数改变时根据个数限制启用或禁用发送按钮
        rp_num_et.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Reads the field instead of s. Whatever isOverLimit with code 0 returns for the
                // text, an empty one included, sets the button state.
                String redNumber = rp_num_et.getText().toString();
                if (((GroupRedPacketSendActivity)getActivity()).isOverLimit(0, redNumber)) {
                    give_rp_btn.setEnabled(false);
                    give_rp_btn.getBackground().setAlpha(102);
                } else {
                    give_rp_btn.setEnabled(true);
                    give_rp_btn.getBackground().setAlpha(255);
                }
            }
        });
        rp_sum_et.addTextChangedListener(new TextWatcher() {

            @Override
            public void afterTextChanged(Editable s) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // A lone "." is skipped because new BigDecimal(".") throws NumberFormatException.
                // Otherwise the total is shown in sum_tv rounded half-up to two places, so 3.456
                // shows 3.46, and an empty field shows 0.00.
                String rpSum = rp_sum_et.getText().toString();
                if (!TextUtils.isEmpty(rpSum)) {
                    if (!rpSum.equals(".")) {
                        BigDecimal bigDecimal = new BigDecimal(s.toString());
                        sum_tv.setText(bigDecimal.setScale(2, BigDecimal.ROUND_HALF_UP).toString());
                        give_rp_btn.setEnabled(true);
                        give_rp_btn.getBackground().setAlpha(255);
                    }
                } else {
                    sum_tv.setText("0.00");
                    give_rp_btn.setEnabled(false);
                    give_rp_btn.getBackground().setAlpha(102);
                }

                // This check runs last, so for every input its result replaces the enable or
                // disable set just above.
                if (((GroupRedPacketSendActivity)getActivity()).isOverLimit(1, rpSum)) {
                    give_rp_btn.setEnabled(false);
                    give_rp_btn.getBackground().setAlpha(102);
                } else {
                    give_rp_btn.setEnabled(true);
                    give_rp_btn.getBackground().setAlpha(255);
                }
            }
        });

        give_rp_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Count and total must both be non-empty and not a lone "."; otherwise a centred
                // toast asks for them.
                if (rp_num_et.getText().length() != 0 && !rp_num_et.getText().toString().equals(".")
                        && rp_sum_et.getText().length() != 0 && !rp_sum_et.getText().toString().equals(".")) {
                    CommonUtils.hideSoftInput(getActivity(), rp_sum_et);
                    CommonUtils.hideSoftInput(getActivity(), blessings_et);
                    final String rpNum = rp_num_et.getText().toString();
                    String rpSum = rp_sum_et.getText().toString();

                    // Limits are checked in order: count with code 0, total with code 1, then
                    // codes 4 and 5 on the per-packet average. Any limit that is hit stops the
                    // send.
                    if (((GroupRedPacketSendActivity)getActivity()).isOverLimit(0, rpNum)) {
                        return;
                    }
                    if (((GroupRedPacketSendActivity)getActivity()).isOverLimit(1, rpSum)) {
                        return;
                    }
                    // Average per packet as a float string: a total of 10 over 4 packets gives
                    // "2.5".
                    String single = "" + Float.parseFloat(rpSum) / Float.parseFloat(rpNum);

                    if (((GroupRedPacketSendActivity)getActivity()).isOverLimit(4, single)) {
                        return;
                    }
                    if (((GroupRedPacketSendActivity)getActivity()).isOverLimit(5, single)) {
                        return;
                    }
                    // The label decides send now, so an mPayTime left from an earlier pick is
                    // cleared here.
                    if ("立即发送".equals(time_tv.getText().toString())) {
                        mPayTime = 0;
                    }

                    // A scheduled time must be between 120 seconds and 12 hours (43200 s) ahead of
                    // now. For example, a time 90 seconds away is refused with the countdown-limit
                    // string.
                    if (mPayTime != 0 && ( mPayTime - (System.currentTimeMillis() / 1000) < 120
                      || mPayTime - (System.currentTimeMillis() / 1000)>12*60*60 )) {
                        showShortToast(getContext().getString(R.string.redenve_countdown_time_limit));
                        return;
                    }

                    if (type == 0) {
                        // showPopWindow must run before the analytics call, because it creates
                        // pop_sum_tv on first use and fills it with the rounded total that is
                        // reported.
                        showPopWindow();
                        if (isFromLive){
                            Functions.statisticsUserAction("",21726);
                        }
                        SAFunctions.getInstance().statisticsHandoutRedpacket(Double.parseDouble(pop_sum_tv.getText().toString()),"群红包","拼手气红包");
                    } else if (type == 1) {
                         // Points packets skip the popup and pay at once with the raw total text.
                         // An empty blessing falls back to the field's hint.
                         int num = Integer.parseInt(rp_num_et.getText().toString());
                        final String blessings =TextUtils.isEmpty( blessings_et.getText().toString()) ?
                                blessings_et.getHint().toString() :blessings_et.getText().toString(); //红包祝福语
                        final  String point = rp_sum_et.getText().toString();

                        PointRedPackageManager manager = new PointRedPackageManager(getActivity());
                        // On success, the request number, order number, blessing and type go back
                        // to the host as RESULT_OK and the host finishes. On failure, the error is
                        // shown in a toast and the form is emptied.
                        manager.requestPointPay(22, point, num, blessings,
                                "", new PointRedPackageManager.PointPayCallBack() {
                                    @Override
                                    public void onPaySuccess(String requestNo, String orderNo) {
                                        Intent intent1 = new Intent();
                                        intent1.putExtra("Type", type);
                                        intent1.putExtra("envelopesRequestNo", requestNo);
                                        intent1.putExtra("envelopesOrderNo", orderNo);
                                        intent1.putExtra("envelopeMessage", blessings);
                                        intent1.putExtra("envelopeType", 22);
                                        // An empty uid array is passed under the key evelopeUsers,
                                        // spelled exactly as written.
                                        String[] uids = new String[0];
                                        intent1.putExtra("evelopeUsers", uids);
                                        getActivity().setResult(Activity.RESULT_OK, intent1);
                                        getActivity().finish();
                                    }
                                    @Override
                                    public void onPayFailure(String errorMsg) {
                                        showShortToast(errorMsg);
                                        clearData();
                                    }
                                });

                    }
                } else {
                    Toast toast = Toast.makeText(getActivity(), "红包个数、总金额都必须填写。", Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }
            }
        });

        num_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The focusable flags are set before requestFocus so that the request can take
                // effect, then the keyboard is shown. A tap anywhere on the row therefore edits
                // the count field.
                rp_num_et.setFocusable(true);
                rp_num_et.setFocusableInTouchMode(true);
                rp_num_et.requestFocus();
                showKeyboard(true);
            }
        });
        sum_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rp_sum_et.setFocusable(true);
                rp_sum_et.setFocusableInTouchMode(true);
                rp_sum_et.requestFocus();
                showKeyboard(true);
            }
        });
        // A tap on the background hides the keyboard.
        container_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonUtils.hideSoftInput(getActivity(), container_ll);
            }
        });
        iv_gift_ask.setOnClickListener(new View.OnClickListener() {
            private AlertDialog.Builder dialog;
            @Override
            public void onClick(View v) {
                // The builder is made once per listener and kept, and each tap builds and shows a
                // new dialog from it.
                if (dialog == null) {
                    dialog = new AlertDialog.Builder(getActivity());
                    dialog.setTitle("礼物模式");
                    dialog.setMessage(getActivity().getResources().getString(R.string.rp_gift_mode));
                    dialog.setCancelable(true);
                    dialog.setIcon(getActivity().getResources().getDrawable(R.drawable.dzh_logo));
                    dialog.setNegativeButton("我明白了", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dia, int which) {
                            dialog.create().dismiss();
                        }
                    });
                }
                dialog.create().show();
            }
        });
    }

    private void showPopWindow() {
        // The popup and its views are built on first use and kept. Later calls only refresh the
        // amount, the blessing and the pay listener.
        if (lipayPopWindow == null) {
            popupView = View.inflate(getContext(), R.layout.rp_pay_popview, null);
            pop_sum_tv = (TextView) popupView.findViewById(R.id.pop_sum_tv);
            pay_btn = (Button) popupView.findViewById(R.id.pay_btn);
            lipayPopWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        // An empty blessing falls back to the field's hint text.
        final  String blessings = TextUtils.isEmpty( blessings_et.getText().toString()) ?
                blessings_et.getHint().toString() :blessings_et.getText().toString(); //红包祝福语
        // The total is rounded half-up to two places, so 12.345 becomes 12.35. The pay button
        // later parses this rounded text, not the raw field.
        BigDecimal bigDecimal = new BigDecimal(rp_sum_et.getText().toString());
        pop_sum_tv.setText(bigDecimal.setScale(2, BigDecimal.ROUND_HALF_UP).toString());
        // The listener is set again on each call so that it captures the current blessing.
        pay_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (type == 0) {
                    // Passes code 22, the rounded total, the count, the blessing, mPayTime (0 for
                    // now), groupId and the gift checkbox to the host's requestUserPay. The popup
                    // then closes in every case.
                    int num = Integer.parseInt(rp_num_et.getText().toString());
                    final double sum = Double.parseDouble(pop_sum_tv.getText().toString());  //红包金额
                    if (cb_gift.isChecked()) {
                        Functions.statisticsUserAction("",20839);
                    }
                    ((GroupRedPacketSendActivity) getActivity()).requestUserPay(22, sum + "", num, blessings, null, mPayTime, groupId, cb_gift.isChecked());
                }
                lipayPopWindow.dismiss();
            }
        });
        lipayPopWindow.setBackgroundDrawable(new BitmapDrawable());
        lipayPopWindow.setFocusable(true);
        // The window is dimmed to half alpha while the popup shows, and the dismiss listener
        // restores full alpha.
        setBackgroundAlpha(0.5f);
        lipayPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setBackgroundAlpha(1f);
            }
        });
        lipayPopWindow.setOutsideTouchable(false);

        // A call while the popup is showing closes it instead of showing it again.
        if (lipayPopWindow.isShowing()) {
            lipayPopWindow.dismiss();
        } else {
            lipayPopWindow.showAtLocation(getActivity().getWindow().getDecorView(), Gravity.CENTER, 0, 0);
        }

    }

    /**
     * 设置添加屏幕的背景透明度
     *
     * @param bgAlpha 透明度
     */
    public void setBackgroundAlpha(float bgAlpha) {
        // Changes the alpha of the host activity's window, so the whole screen is dimmed, not only
        // this fragment.
        WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
        lp.alpha = bgAlpha;
        getActivity().getWindow().setAttributes(lp);
    }
    /**
     * Resets the form after a failed points payment. Setting the texts fires the watchers, which
     * reset sum_tv to 0.00 and disable the button before isOverLimit decides the final state.
     */
    private void clearData() {
        rp_num_et.requestFocus();
        rp_num_et.setText("");
        rp_sum_et.setText("");
        blessings_et.setText("");
    }

    @Override
    public void onResume() {
        super.onResume();
        if (isSetTime) {

        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the invite scene that initData started for money packets.
        if (type == 0){
            PropCardHelper.getInstance().stopInviteScence();
        }
    }
}

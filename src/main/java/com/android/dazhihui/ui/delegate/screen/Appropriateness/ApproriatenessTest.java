/*
 * Runs a risk-tolerance questionnaire: the notice text shows first, and the first tap of the
 * bottom button swaps it for the question list and requests the questions (12184). handleResponse
 * turns each returned row into an AppropriatenessQuestion in mQuestionsList. MyAdapter renders
 * that list and MyClickListener edits its selections under single-choice or conflict rules. A
 * later tap checks that every question is answered, asks for confirmation and submits (12186); for
 * broker id "24" an SMS code exchange (22014) through MobileVerifyDialog comes first. A successful
 * submission opens RiskAbilityQuery with the same category and closes this screen.
 */
package com.android.dazhihui.ui.delegate.screen.Appropriateness;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.dazhihui.R;
import com.android.dazhihui.AppSettings2;
import com.android.dazhihui.network.packet.Request2;
import com.android.dazhihui.network.packet.RequestPacket;
import com.android.dazhihui.network.packet.Response2;
import com.android.dazhihui.network.packet.ResponsePacket2;
import com.android.dazhihui.ui.delegate.model.DelegatePacket;
import com.android.dazhihui.ui.delegate.model.QueryResult2;
import com.android.dazhihui.ui.delegate.model.TradeHelper;
import com.android.dazhihui.ui.delegate.screen.DelegateBaseActivity;
import com.android.dazhihui.ui.delegate.screen.fund.RiskEvaluationNew;
import com.android.dazhihui.ui.delegate.screen.trade.TradeLoginInfoScreen;
import com.android.dazhihui.ui.screen.ColorScheme;
import com.android.dazhihui.ui.widget.BaseDialog;
import com.android.dazhihui.ui.widget.DzhHeader;
import com.android.dazhihui.util.Functions;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;

/**
 * Acts as both the header's child-click listener and its title callback, so
 * mTitleView.create(this, this) in initData makes the header read its settings from createTitleObj
 * and send its clicks to OnChildClick.
 */
public class ApproriatenessTest extends DelegateBaseActivity implements DzhHeader.OnChildClickListener, DzhHeader.HeaderCallback {

    private Button mBtnSubmit;
    private LayoutInflater mInflater;
    private ListView mListview;
    /**
     * False while the notice is on screen; the first button click sets it and never resets it, so
     * the question request is sent once per screen and later clicks go to validation and
     * submission.
     */
    private boolean isRead = false;
    private ScrollView mSvTip;
    private TextView mTvTip;
    /**
     * Shared by the adapter, the click listeners and sendSubmitAnswers; rows are only appended
     * from the question response, and selections are changed in place through getSelected().
     */
    private ArrayList<AppropriatenessQuestion> mQuestionsList;
    private MyAdapter mMyAdapter;
    private RequestPacket request_questions, request_submit_answers;
    /**
     * Category sent as field 1671 in both questionnaire requests and handed on to
     * RiskAbilityQuery. It is 2 unless the launching intent carries "category", and the value 7
     * sends 2315 as "2" plus an empty 6110.
     */
    private int mType = 2;
    /**
     * Created only in showDialog; the countdown runnable and stopButtonTimer write to it, so the
     * timer may only start once the dialog exists.
     */
    MobileVerifyDialog mDialog;
    /**
     * Only read here, for the SMS dialog text; when it is empty the dialog shows the bare label
     * without a number.
     */
    public static String mPhoneNumber;// 开户预留手机号

    private Handler handler;// 定义handler
    private Runnable runnable;// 定义Runnable
    /**
     * Milliseconds left on the resend countdown; each tick lowers it by time1, and both timer
     * methods reset it to 30000.
     */
    private int time = 30000;// 30秒
    private int time1 = 1000;// 一秒

    /**
     * Views are looked up before initData, which configures the header, list and notice through
     * them, and before registerListener attaches the button handler.
     */
    @Override
    protected void init(Bundle bundle) {
        super.init(bundle);
        setContentView(R.layout.approriateness_style_test_layout);

        findViews();
        initData();
        registerListener();
    }


    private void findViews() {
        mTitleView = (DzhHeader) findViewById(R.id.main_header);
        mListview = (ListView) findViewById(R.id.listview);
        mBtnSubmit = (Button) findViewById(R.id.btn);
        mSvTip = (ScrollView) findViewById(R.id.sv_tip);
        mTvTip = (TextView) findViewById(R.id.tv_tip);
    }

    private void initData() {
        Bundle bundle = this.getIntent().getExtras();
        // Without extras the default category 2 stays in effect.
        if (bundle != null) {
            mType = bundle.getInt("category", 2);
        }

        mTitleView.create(this, this);
        mInflater = LayoutInflater.from(this);
        mQuestionsList = new ArrayList<AppropriatenessQuestion>();
        mListview.setDivider(null);// 去掉分割线
        mMyAdapter = new MyAdapter();
        mListview.setAdapter(mMyAdapter);
        mTvTip.setText("尊敬的客户：\n        本问卷旨在了解您可承受的风险程度等情况，借此协助您选择合适的产品或服务类别，以符合您的风险承受能力。风险承受能力评估是本公司向投资者履行适当性职责的一个环节，其目的是使本公司所提供的产品或服务与您的风险承受能力等级相匹配。本公司特别提醒您：本公司向投资者履行风险承受能力评估等适当性职责，并不能取代您自己的投资判断，也不会降低产品或服务的固有风险。同时，与产品或服务相关的投资风险、履约责任以及费用等将由您自行承担。本公司提示您：本公司根据您提供的信息对您进行风险承受能力评估，开展适当性工作。您应当如实提供相关信息及证明材料，并对所提供的信息和证明材料的真实性、准确性、完整性负责。\n"
                + "        本公司建议：当您的各项状况发生重大变化时，需对您所投资的产品及时进行重新审视，以确保您的投资决定与您可承受的投资风险程度等实际情况一致。本公司在此承诺，对于您在本问卷中所提供的一切信息，本公司将严格按照法律法规要求承担保密义务。除法律法规规定的有权机关依法定程序进行查询以外，本公司保证不会将涉及您的任何信息提供、泄露给任何第三方，或者将相关信息用于违法、不当用途。\n");

        // The handler posts to the thread that creates it, the UI thread here, so the runnable
        // below may update the dialog's button directly.
        handler = new Handler();
        //初始化Runnable，在run方法中传入handler延时再执行一次自身
        runnable = new Runnable() {
            public void run() {
                // Each tick shows the whole seconds left and then subtracts one second. Ticks at
                // 30000, 29000 … 1000 show 30 down to 1, and the tick that finds 0 calls
                // stopButtonTimer, so the send button stays disabled for about 30 seconds.
                if (time > 0) {
                    mDialog.setSendButton(R.drawable.btn_gray_gray,0xFFA9A9A9,false,"请稍候"+time/1000+"'");
                    handler.postDelayed(this, time1);
                    time = time - time1 ;
                } else {
                    stopButtonTimer();
                }
            }
        };
    }

    private void registerListener() {
        mBtnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                // First tap: the notice is hidden, the list shown, the button relabelled and the
                // questions requested; answering starts only once the response fills the list.
                if (!isRead) {
                    isRead = true;
                    mSvTip.setVisibility(View.GONE);
                    mListview.setVisibility(View.VISIBLE);
                    mBtnSubmit.setText("提交");
                    sendGetQuestions();
                } else {
                    // An empty list, as after a response with no rows or an error, blocks
                    // submission.
                    if (mQuestionsList.size() == 0) {
                        showShortToast("未取到题目。");
                        return;
                    }
                    // Every question needs at least one selected option; the first question
                    // without one ends the check with a toast.
                    for (AppropriatenessQuestion item : mQuestionsList) {
                        boolean flag_selected = false;
                        for (int i = 0; i < item.getSelected().length; i++) {
                            if (item.getSelected()[i]) {
                                flag_selected = true;
                                break;
                            }
                        }

                        if (!flag_selected) {
                            showShortToast("请先完成做题。");
                            return;
                        }
                    }
                    BaseDialog dialog = new BaseDialog();
                    dialog.setTitle("信息提示");
                    dialog.setContent("        投资者确认：本人已经了解并愿意遵守国家有关证券市场管理的法律、法规、规章及相关业务规则，本人在此郑重承诺以上填写的内容真实、准确、完整。若本人提供的信息发生任何重大变化，本人将及时书面通知贵公司。\n");
                    dialog.setConfirm("确认", new BaseDialog.ActionListener() {
                        @Override
                        public void onListener() {
                        // Only this broker goes through SMS verification, where submission happens
                        // after a successful 22014 confirmation; every other broker submits as
                        // soon as the statement is confirmed.
                        if (TradeHelper.getBrokerId().equals("24")) {
                            showDialog();
                        } else {
                            sendSubmitAnswers();
                        }
                    }
                });
                dialog.setCancel("取消", null);
                dialog.show(ApproriatenessTest.this);
            }
            }
        });
    }

    /**
     * Builds a fresh verification dialog each time, replacing mDialog, which the countdown methods
     * then update.
     */
    private void showDialog(){
        mDialog = new MobileVerifyDialog();
        mDialog.setTitle("短信认证");
        if (TextUtils.isEmpty(mPhoneNumber)) {
            mDialog.setContent("开户预留手机号");
        } else {
            mDialog.setContent("开户预留手机号：\n" + mPhoneNumber);
        }

        mDialog.setSendButton(new MobileVerifyDialog.VerifyAction() {
            @Override
            public void onAction() {

                if (!getDelegateAddress()) {
                    Toast.makeText(getApplicationContext(), "网络不给力请重试！",
                            Toast.LENGTH_LONG).show();
                }

                // The countdown starts before the code request is sent, so the send button is
                // disabled at once and cannot fire a second request during the wait.
                startButtonTimer();
                initverifed_send("1");

            }
        });
        // Confirming sends flag "2" with the entered code; the answers are submitted only when
        // that reply reports success.
        mDialog.setConfirm("确认", new MobileVerifyDialog.VerifyAction() {
            @Override
            public void onAction() {
                initverifed_send("2");
            }
        });

        mDialog.setCancel("取消", new MobileVerifyDialog.VerifyAction() {
            @Override
            public void onAction() {
                mDialog.dismiss();
            }
        });
        mDialog.show(ApproriatenessTest.this);
    }

    /**
     * Builds request 22014 with field 1026 set to the flag: "1" asks for a code, while "2" also
     * carries the entered code in field 6225. The one-element boolean array rides along as the
     * request tag, and handleResponse reads it to tell a confirmation (true), which leads on to
     * submission, from a code send (false).
     */
    private void initverifed_send(String success_flag) {
        QueryResult2 result = null;
        result = TradeHelper.createRequest("22014");
        result.put("1026", success_flag).put("2315", "0").put("9006", "");
        boolean[] isTag = {false};

        if (success_flag.equals("2")) {
            result.put("6225", mDialog.getCode());
            isTag[0] = true;
        }
        DelegatePacket delegate = new DelegatePacket(result.build());
        // The field is replaced on every call, so only the reply to the latest verification
        // request matches in handleResponse.
        request_22014 = new RequestPacket(new DelegatePacket[]{delegate});
        request_22014.setTag(isTag);
        registRequestListener(request_22014);
        sendRequest(request_22014);
        // The loading dialog is dismissed in handleResponse, netException and handleTimeout,
        // whichever comes back first.
        getLoadingDialog().show();
    }

    /**
     * Asks for the questionnaire: fields 1352 and 1353 are fixed at "0" and "100", 1350 comes from
     * the static RiskEvaluationNew.sAccountProperty, and 1671 carries mType.
     */
    private void sendGetQuestions() {
        QueryResult2 result = null;
        result = TradeHelper.createRequest("12184");
        result.put("1352", "0");
        result.put("1353", "100");
        result.put("1350", RiskEvaluationNew.sAccountProperty);
        result.put("1671", mType);
        if (mType == 7) {
            result.put("2315", "2");
            result.put("6110", "");
        } else {
            result.put("2315", "0");
        }

        DelegatePacket delegate = new DelegatePacket(result.build());
        request_questions = new RequestPacket(new DelegatePacket[]{delegate});
        // The listener is registered before sending so the reply reaches handleResponse, where it
        // is matched to request_questions by identity.
        registRequestListener(request_questions);
        sendRequest(request_questions, true);
    }

    /**
     * Encodes the answers as one group per question in list order: the 1-based number of each
     * selected option followed by a comma, then a semicolon. With option 2 picked in the first
     * question and options 1 and 3 in the second, the string is "2,;1,3,;".
     */
    private void sendSubmitAnswers() {
        StringBuffer buffer = new StringBuffer();
        for (int i = 0; i < mQuestionsList.size(); i++) {
            for (int j = 0; j < mQuestionsList.get(i).getSelected().length; j++) {
                if (mQuestionsList.get(i).getSelected()[j]) {
                    buffer.append((j + 1) + ",");
                }
            }
            // The semicolon is appended even when nothing is selected, so the position of each
            // group always matches the question's index in the list.
            buffer.append(";");
        }
        QueryResult2 result = null;
        result = TradeHelper.createRequest("12186");
        result.put("1350", RiskEvaluationNew.sAccountProperty);
        result.put("1671", mType);
        result.put("1333", buffer.toString());
        if (mType == 7) {
            result.put("2315", "2");
            result.put("6110", "");
        } else {
            result.put("2315", "0");
        }
        DelegatePacket delegate = new DelegatePacket(result.build());
        request_submit_answers = new RequestPacket(new DelegatePacket[]{delegate});
        registRequestListener(request_submit_answers);
        sendRequest(request_submit_answers, true);
    }

    /**
     * Only checks whether AppSettings2 holds a delegate address; no network call is made.
     */
    private boolean getDelegateAddress() {
        if (AppSettings2.getInstance().getDelegateAddress() != null)
            return true;
        else
            return false;
    }

    /**
     * Pending ticks are removed first, so a repeated start cannot run two countdowns at once and
     * take two seconds off every second; the first tick is posted with no delay.
     */
    public void startButtonTimer(){
        handler.removeCallbacks(runnable);
        time = 30000;// 30秒
        handler.postDelayed(runnable, 0);
    }

    /**
     * Cancels any pending tick, restores the full 30 seconds and re-enables the send button with
     * its resend label.
     */
    public void stopButtonTimer(){
        handler.removeCallbacks(runnable);
        time = 30000;// 30秒
        mDialog.setSendButton(R.drawable.btn_white_white,0xFF404A7D,true,"重新发送");
    }


    /**
     * Every reply first closes the loading dialog and is then dispatched by comparing the request
     * object with the three stored packets; a reply that is not valid or matches none of them
     * changes nothing further.
     */
    @Override
    public void handleResponse(Request2 request, Response2 response) {
        super.handleResponse(request, response);
        if (getLoadingDialog().isShowing())
            getLoadingDialog().dismiss();
        DelegatePacket info = ((ResponsePacket2) response).getDelegatePacket();

        if (DelegatePacket.isValid(info, this)) {
            QueryResult2 result = QueryResult2.parse(info.getData());
            if (request == request_questions) {
                if (result.isSuccess()) {
                    int nRow = result.getRowCount();
                    // With no rows the method returns before notifying the adapter, so the list
                    // stays empty and a later submit shows the no-questions toast.
                    if (nRow == 0)
                        return;
                    for (int i = 0; i < nRow; i++) {
                        int type = Functions.parseInt(Functions.nonNull(result.getString(i, "1672")));
                        String question = Functions.nonNull(result.getString(i, "1673"));// 题干
                        String answer = Functions.nonNull(result.getString(i, "1360"));// 答案
                        int options_count = Functions.parseInt(Functions.nonNull(result.getString(i, "1381")));// 选项个数
                        String success_Answers = Functions.nonNull(result.getString(i, "1333"));// 回答
                        // Ten slots, matching the ten option rows that getView and isAllowSelected
                        // index into.
                        boolean[] selected = {false, false, false, false, false, false, false, false, false, false};
                        // Field 1333 holds earlier answers as comma-separated 1-based option
                        // numbers; only 1 to 10 are used. "2,5" marks selected[1] and selected[4],
                        // while "0,11" marks nothing.
                        if (!TextUtils.isEmpty(success_Answers)) {
                            String[] tmp = success_Answers.split(",");

                            boolean b = false;
                            for (int j = 0; j < tmp.length; j++) {
                                int index_int = Functions.parseInt(tmp[j]);

                                if (index_int > 0 && index_int < 11) {
                                    selected[index_int - 1] = true;
                                    b = true;
                                }
                            }

                            // When no number was usable the answer string is cleared, so the
                            // question carries no stored answer.
                            if (!b)
                                success_Answers = "";
                        }

                        // Option texts come from fields 1361 to 1370 in order, so options[i] and
                        // selected[i] describe the same row.
                        String[] options = new String[10];
                        options[0] = Functions.nonNull(result.getString(i, "1361"));
                        options[1] = Functions.nonNull(result.getString(i, "1362"));
                        options[2] = Functions.nonNull(result.getString(i, "1363"));
                        options[3] = Functions.nonNull(result.getString(i, "1364"));
                        options[4] = Functions.nonNull(result.getString(i, "1365"));
                        options[5] = Functions.nonNull(result.getString(i, "1366"));
                        options[6] = Functions.nonNull(result.getString(i, "1367"));
                        options[7] = Functions.nonNull(result.getString(i, "1368"));
                        options[8] = Functions.nonNull(result.getString(i, "1369"));
                        options[9] = Functions.nonNull(result.getString(i, "1370"));

                        // The conflict rules that isAllowSelected parses; a missing field gives an
                        // empty string, which means no rules.
                        String conflict_info = result.getStringOrDefault(i, "1208", "");
                        AppropriatenessQuestion question_item = new AppropriatenessQuestion(type, question, answer, options_count, options, selected, success_Answers, conflict_info);
                        // Rows are only appended; because this request is sent once per screen,
                        // the list is never filled twice.
                        mQuestionsList.add(question_item);
                    }
                    mMyAdapter.notifyDataSetChanged();
                } else {
                    showShortToast(result.getMessage());
                }
            } else if (request == request_submit_answers) {
                if (result.isSuccess()) {
                    TradeLoginInfoScreen.isForce = false;

                    String message = "";
                    // The result message is read from the first row when rows are returned,
                    // otherwise from the reply's own field 1208.
                    if (result.getRowCount() > 0) {
                        message = Functions.nonNull(result.getString(0, "1208"));
                    } else {
                        message = Functions.nonNull(result.getString("1208"));
                    }

                    // Both branches open RiskAbilityQuery with the same category and close this
                    // screen; a non-empty message only delays that until its dialog is confirmed.
                    if (!message.equals("")) {
                        BaseDialog dialog = new BaseDialog();
                        dialog.setTitle("提示信息");
                        dialog.setContent(message);
                        dialog.setConfirm("确定", new BaseDialog.ActionListener() {
                            @Override
                            public void onListener() {
                                Bundle bundle = new Bundle();
                                bundle.putInt("category", mType);
                                startActivity(RiskAbilityQuery.class, bundle);
                                finish();
                            }
                        });
                        dialog.show(this);
                    } else {
                        Bundle bundle = new Bundle();
                        bundle.putInt("category", mType);
                        startActivity(RiskAbilityQuery.class, bundle);
                        finish();
                    }
                } else {
                    showShortToast(result.getMessage());
                }
            } else if (request == request_22014) {
                if (result.isSuccess()) {
                    // The tag set in initverifed_send: true for the code confirmation, which now
                    // goes on to submit the answers; false for a code send, which only reports
                    // back.
                    if (((boolean[]) request.getTag())[0]) {//点击确认
                        if (!TextUtils.isEmpty(Functions.nonNull(result.getString(0, "1208")))) {
                            showShortToast(Functions.nonNull(result.getString(0, "1208")));
                        }
                        sendSubmitAnswers();
                    } else {// 点击发送验证码
                        if (!TextUtils.isEmpty(Functions.nonNull(result.getString(0, "1208")))) {
                            showShortToast(Functions.nonNull(result.getString(0, "1208")));
                        } else {
                            showShortToast("验证码已发指定手机");
                        }
                    }
                } else {
                    showShortToast(result.getMessage());
                }
            }
        }
    }

    /**
     * One instance per option row of a list item view; getView rewrites its position and index
     * every time the view is bound, so a click always acts on the question that row currently
     * shows.
     */
    class MyClickListener implements View.OnClickListener {
        private int position_in_questions;
        private int index_in_answers;

        public void setPosition_in_questions(int position_in_questions) {
            this.position_in_questions = position_in_questions;
        }

        public void setIndex_in_answers(int index_in_answers) {
            this.index_in_answers = index_in_answers;
        }

        @Override
        @SensorsDataInstrumented
        public void onClick(View v) {
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            // 已经得到了position_in_questions和index_in_answers
            // 判断是否已经选择过了
            if (!TextUtils.isEmpty(mQuestionsList.get(position_in_questions).getMessage())) {
                // A question whose getMessage() is non-empty is locked: clicks change nothing, and
                // getView draws its selected options with the _enable drawables.
                return;
            }
            // isSuccess() false is handled, and labelled by getView, as multiple choice: a click
            // toggles the option, and switching one on must pass isAllowSelected, otherwise the
            // conflict dialog opens and the selection stays as it was.
            if (!mQuestionsList.get(position_in_questions).isSuccess()) {
                // 多选
                if (mQuestionsList.get(position_in_questions).getSelected()[index_in_answers]) {
                    mQuestionsList.get(position_in_questions).getSelected()[index_in_answers] = false;
                } else {
                    // 判断是否可以选中
                    if (isAllowSelected(mQuestionsList.get(position_in_questions), index_in_answers)) {
                        mQuestionsList.get(position_in_questions).getSelected()[index_in_answers] = true;
                    } else {
                        // 弹窗提示
                        mMyAdapter.showUnallowDialog(mQuestionsList.get(position_in_questions));
                    }
                }
            } else {
                // Single choice: the clicked option is set and all others cleared, so clicking the
                // option already chosen keeps it chosen rather than clearing the answer.
                if (!mQuestionsList.get(position_in_questions).getSelected()[index_in_answers]) {
                    mQuestionsList.get(position_in_questions).getSelected()[index_in_answers] = true;
                }

                for (int i = 0; i < mQuestionsList.get(position_in_questions).getSelected().length; i++) {
                    if (index_in_answers != i) {
                        mQuestionsList.get(position_in_questions).getSelected()[i] = false;
                    }
                }
            }
            // The whole list is redrawn so the row shows the new markers.
            mMyAdapter.notifyDataSetChanged();

        }


        /**
         * Rules are separated by "|". Each rule is a left option number and a right list of
         * ";"-separated option numbers, split by the character with code 2; all numbers are
         * 1-based. A rule applies when its left number is the candidate or is already selected,
         * and it blocks the candidate when any right-hand option is already selected or is the
         * candidate itself.
         */
        private boolean isAllowSelected(AppropriatenessQuestion question, int index) {// index是从0开始
            String conflict_info = question.getConflictInfo();

            // A null or blank rule string allows every selection.
            if (conflict_info == null)
                return true;

            if (conflict_info.trim().length() == 0)
                return true;

            try {
                // 存放解析出来的每一条冲突信息
                char char02 = 2;
                String char02_s = String.valueOf(char02);
                String[] conflict_rules = conflict_info.split("\\|");

                //每一条冲突信息
                String[] conflict_rule_items;
                String left_question_index_s;

                //要判断是否可以选中的项目对应到返回数据的索引
                int current_question_num = index + 1;

                //冲突信息中右边才是要判断的对象，不同分割的右侧的每个item都需要单独分割
                String[] conflict_rule_rights;

                for (int i = 0; i < conflict_rules.length; i++) {
                    if (conflict_rules[i].trim().length() == 0) {
                        continue;
                    }

                    conflict_rule_items = conflict_rules[i].split(char02_s);

                    //两侧的聚合如果不是2位以上的话则没办法判断
                    if (conflict_rule_items.length < 2) {
                        // A rule without both sides is skipped rather than treated as blocking.
                        continue;
                    }

                    // 获得要判断的选项
                    conflict_rule_rights = conflict_rule_items[1].split(";");

                    if (conflict_rule_rights.length == 0) {
                        continue;
                    }

                    left_question_index_s = conflict_rule_items[0].trim();

                    // Example with the rule 1, right side 2;3: for candidate 2 the rule applies
                    // only if option 1 is selected, and then the right side contains 2, so the
                    // answer is false. For candidate 1 the rule applies at once and blocks when 2
                    // or 3 is already selected. The || short-circuits, so the left index is looked
                    // up only when it is not the candidate.
                    if (left_question_index_s.equals(current_question_num + "") ||
                            mQuestionsList.get(position_in_questions).getSelected()[Functions.parseInt(conflict_rule_items[0].trim()) - 1]) {
                        for (int m = 0; m < conflict_rule_rights.length; m++) {
                            if (mQuestionsList.get(position_in_questions).getSelected()[Functions.parseInt(conflict_rule_rights[m].trim()) - 1] ||
                                    conflict_rule_rights[m].trim().equals(current_question_num + "")) {
                                return false;
                            }
                        }
                    }
                }
            } catch (Exception e) {
                // Any exception while applying the rules, such as a number outside the ten-slot
                // array, allows the selection.
                return true;
            }

            return true;
        }
    }

    /**
     * Shows one item per entry of mQuestionsList, using the list index as item id.
     */
    class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mQuestionsList.size();
        }

        @Override
        public Object getItem(int position) {
            return mQuestionsList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            AnswerViewHolder holder = null;
            MyClickListener[] holders = null;
            // A new item view gets its ten option rows, markers and texts looked up once and
            // cached, and a recycled view reuses them.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.approriateness_test_layout, null);
                holder = new AnswerViewHolder();
                holder.title = (TextView) convertView.findViewById(R.id.tv_title);

                // 含有10个子节点
                holder.answerLayouts = new LinearLayout[10];
                holder.answerLayouts[0] = (LinearLayout) convertView.findViewById(R.id.ll_answer1);
                holder.answerLayouts[1] = (LinearLayout) convertView.findViewById(R.id.ll_answer2);
                holder.answerLayouts[2] = (LinearLayout) convertView.findViewById(R.id.ll_answer3);
                holder.answerLayouts[3] = (LinearLayout) convertView.findViewById(R.id.ll_answer4);
                holder.answerLayouts[4] = (LinearLayout) convertView.findViewById(R.id.ll_answer5);
                holder.answerLayouts[5] = (LinearLayout) convertView.findViewById(R.id.ll_answer6);
                holder.answerLayouts[6] = (LinearLayout) convertView.findViewById(R.id.ll_answer7);
                holder.answerLayouts[7] = (LinearLayout) convertView.findViewById(R.id.ll_answer8);
                holder.answerLayouts[8] = (LinearLayout) convertView.findViewById(R.id.ll_answer9);
                holder.answerLayouts[9] = (LinearLayout) convertView.findViewById(R.id.ll_answer10);

                // 含有10个答案旁边的图片
                holder.answerPoints = new ImageView[10];
                holder.answerPoints[0] = (ImageView) convertView.findViewById(R.id.img_answer1_point);
                holder.answerPoints[1] = (ImageView) convertView.findViewById(R.id.img_answer2_point);
                holder.answerPoints[2] = (ImageView) convertView.findViewById(R.id.img_answer3_point);
                holder.answerPoints[3] = (ImageView) convertView.findViewById(R.id.img_answer4_point);
                holder.answerPoints[4] = (ImageView) convertView.findViewById(R.id.img_answer5_point);
                holder.answerPoints[5] = (ImageView) convertView.findViewById(R.id.img_answer6_point);
                holder.answerPoints[6] = (ImageView) convertView.findViewById(R.id.img_answer7_point);
                holder.answerPoints[7] = (ImageView) convertView.findViewById(R.id.img_answer8_point);
                holder.answerPoints[8] = (ImageView) convertView.findViewById(R.id.img_answer9_point);
                holder.answerPoints[9] = (ImageView) convertView.findViewById(R.id.img_answer10_point);

                // 含有10个答案旁边的文字
                holder.answerTexts = new TextView[10];
                holder.answerTexts[0] = (TextView) convertView.findViewById(R.id.tv_answer1);
                holder.answerTexts[1] = (TextView) convertView.findViewById(R.id.tv_answer2);
                holder.answerTexts[2] = (TextView) convertView.findViewById(R.id.tv_answer3);
                holder.answerTexts[3] = (TextView) convertView.findViewById(R.id.tv_answer4);
                holder.answerTexts[4] = (TextView) convertView.findViewById(R.id.tv_answer5);
                holder.answerTexts[5] = (TextView) convertView.findViewById(R.id.tv_answer6);
                holder.answerTexts[6] = (TextView) convertView.findViewById(R.id.tv_answer7);
                holder.answerTexts[7] = (TextView) convertView.findViewById(R.id.tv_answer8);
                holder.answerTexts[8] = (TextView) convertView.findViewById(R.id.tv_answer9);
                holder.answerTexts[9] = (TextView) convertView.findViewById(R.id.tv_answer10);

                // Each option row gets its own listener, created once with the view and re-aimed
                // in every bind below.
                holders = new MyClickListener[10];
                for (int i = 0; i < 10; i++) {
                    holders[i] = new MyClickListener();
                    holder.answerLayouts[i].setOnClickListener(holders[i]);
                }

                convertView.setTag(holder);
                // The listener array is stored under a key tag keyed by the title view's id,
                // alongside the holder in the plain tag.
                convertView.setTag(holder.title.getId(), holders);
            } else {
                holder = (AnswerViewHolder) convertView.getTag();
                holders = (MyClickListener[]) convertView.getTag(holder.title.getId());
            }

            AppropriatenessQuestion qa_item = mQuestionsList.get(position);
            String title = "";

            // The title joins getQuestion(), a dot and getAnswer() with a single- or
            // multiple-choice label; when getQuestion() is blank, only getAnswer() and the label
            // are shown.
            if (qa_item.getQuestion() != null && qa_item.getQuestion().trim().length() > 0) {
                title = qa_item.getQuestion() + "." + qa_item.getAnswer() + (qa_item.isSuccess() ? "（单选）" : "（多选）");
            } else {
                title = qa_item.getAnswer() + (qa_item.isSuccess() ? "（单选）" : "（多选）");
            }

            holder.title.setText(title);
            for (int i = 0; i < qa_item.getOptions().length; i++) {
                // Rows at or past getType() are hidden: with getType() of 4, rows 0 to 3 are drawn
                // and rows 4 to 9 are GONE, which also clears rows left visible by a recycled
                // view.
                if (i >= qa_item.getType()) {
                    // 如果最大的题目数小于该数，则lay不可见
                    holder.answerLayouts[i].setVisibility(View.GONE);
                } else {
                    // The marker depends on selected versus not and single versus multiple choice;
                    // selected markers use the _enable variant while the question is locked by a
                    // non-empty getMessage().
                    if (qa_item.getSelected()[i] && qa_item.isSuccess()) {
                        // 单选
                        // 选择了该项且成功，需要把该项置蓝
                        if (!TextUtils.isEmpty(mQuestionsList.get(position).getMessage())) {
                            holder.answerPoints[i].setImageDrawable(getResources().getDrawable(R.drawable.approriateness_blue_point_shape_selected_enable));
                        } else {
                            holder.answerPoints[i].setImageDrawable(getResources().getDrawable(R.drawable.approriateness_blue_point_shape_selected));
                        }
                        holder.answerLayouts[i].setVisibility(View.VISIBLE);
                        holder.answerTexts[i].setVisibility(View.VISIBLE);
                        holder.answerTexts[i].setText(qa_item.getOptions()[i]);
                    } else if (!qa_item.getSelected()[i] && qa_item.isSuccess()) {
                        // 单选
                        // 没选择该项且成功，需要把该项置黑
                        holder.answerPoints[i].setImageDrawable(getResources().getDrawable(R.drawable.approriateness_blue_point_shape));
                        holder.answerLayouts[i].setVisibility(View.VISIBLE);
                        holder.answerTexts[i].setVisibility(View.VISIBLE);
                        holder.answerTexts[i].setText(qa_item.getOptions()[i]);
                    } else if (qa_item.getSelected()[i] && !qa_item.isSuccess()) {
                        // 多选
                        // 选择了该项且失败，需要该项置蓝圆角矩形
                        if (!TextUtils.isEmpty(mQuestionsList.get(position).getMessage())) {
                            holder.answerPoints[i].setImageDrawable(getResources().getDrawable(R.drawable.approriateness_blue_point_shape_multi_selected_enable));
                        } else {
                            holder.answerPoints[i].setImageDrawable(getResources().getDrawable(R.drawable.approriateness_blue_point_shape_multi_selected));
                        }
                        holder.answerLayouts[i].setVisibility(View.VISIBLE);
                        holder.answerTexts[i].setVisibility(View.VISIBLE);
                        holder.answerTexts[i].setText(qa_item.getOptions()[i]);
                    } else if (!qa_item.getSelected()[i] && !qa_item.isSuccess()) {
                        // 多选
                        // 没选择该项且失败，需要把该项置黑圆角矩形
                        holder.answerPoints[i].setImageDrawable(getResources().getDrawable(R.drawable.approriateness_blue_point_multi_shape));
                        holder.answerLayouts[i].setVisibility(View.VISIBLE);
                        holder.answerTexts[i].setVisibility(View.VISIBLE);
                        holder.answerTexts[i].setText(qa_item.getOptions()[i]);
                    }
                }
            }

            // Runs on every bind, so a recycled view's listeners point at the new position and not
            // the one it showed before.
            for (int i = 0; i < 10; i++) {
                holders[i].setIndex_in_answers(i);
                holders[i].setPosition_in_questions(position);
            }
            return convertView;
        }

        /**
         * Shows the question's conflict message in a warning dialog; an empty message shows
         * nothing.
         */
        private void showUnallowDialog(AppropriatenessQuestion question) {
            String conflict_rules = question.buildConflictMessage();

            if (conflict_rules.length() == 0)
                return;

            BaseDialog dialog = new BaseDialog();
            dialog.setTitle(getResources().getString(R.string.warn));
            dialog.setContent(conflict_rules);
            dialog.setConfirm(getResources().getString(R.string.confirm), null);
            dialog.show(ApproriatenessTest.this);
        }
    }

    /**
     * Caches the title plus the ten option rows, markers and texts, indexed like the question's
     * options and selected arrays.
     */
    class AnswerViewHolder {
        TextView title;
        LinearLayout[] answerLayouts;
        ImageView[] answerPoints;
        TextView[] answerTexts;
    }

    /**
     * A header child whose tag is 0 closes the screen; every click is reported as handled.
     */
    @Override
    public boolean OnChildClick(View v) {
        if ((Integer) v.getTag() == 0)
            finish();
        return true;
    }

    @Override
    public void createTitleObj(Context context, DzhHeader.TitleConfig config) {
        config.style = 40;
        config.title = "风险承受能力测评";
        config.childClickListener = this;
    }

    @Override
    public void getTitle(DzhHeader mTitle) {
        // Keeps the header instance the header passes back in mTitleView, the field the rest of
        // the screen uses.
        this.mTitleView = mTitle;
    }

    @Override
    protected void changeLookFace(ColorScheme scheme) {
        super.changeLookFace(scheme);
        mTitleView.changeLookFace(scheme);
    }

    /**
     * The loading dialog is closed before the base class handles the failure, so it cannot stay on
     * screen.
     */
    @Override
    public void netException(Request2 request, Exception ex) {
        if (getLoadingDialog().isShowing())
            getLoadingDialog().dismiss();
        super.netException(request, ex);
    }

    /**
     * Same as for network errors: the loading dialog is closed before the base handling of a
     * timeout.
     */
    @Override
    public void handleTimeout(Request2 request) {
        if (getLoadingDialog().isShowing())
            getLoadingDialog().dismiss();
        super.handleTimeout(request);
    }

    /**
     * Removing the pending tick stops the countdown from running and updating mDialog after the
     * screen is destroyed.
     */
    @Override
    protected void onDestroy() {
        if (handler != null) {
            handler.removeCallbacks(runnable);
        }
        super.onDestroy();
    }

    /**
     * Holds the latest SMS verification request; handleResponse compares replies with it by
     * identity and reads its boolean tag.
     */
    private RequestPacket request_22014 = null;


}

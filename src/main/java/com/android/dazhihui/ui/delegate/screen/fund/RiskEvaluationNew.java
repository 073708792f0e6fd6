/*
 * Runs a risk-assessment questionnaire. init builds ten radio buttons and ten checkboxes that are
 * reused for every question, then sends request 12184 for the questions. handleResponse turns the
 * returned rows into RiskQuestion objects and shows the first one. The two listeners keep the
 * current picks in mAnswers, and nextAnswer stores those picks on the question and moves on. After
 * the last question, nextAnswer builds the answer string and sends request 12186. Its reply puts
 * the risk type and level into FundMenu's static fields. The static sEvaluaType and
 * sAccountProperty are read by both requests.
 */
package com.android.dazhihui.ui.delegate.screen.fund;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.android.dazhihui.R;
import com.android.dazhihui.network.packet.Request2;
import com.android.dazhihui.network.packet.Response2;
import com.android.dazhihui.network.packet.RequestPacket;
import com.android.dazhihui.network.packet.ResponsePacket2;
import com.android.dazhihui.ui.delegate.model.DelegatePacket;
import com.android.dazhihui.ui.delegate.model.QueryResult2;
import com.android.dazhihui.ui.delegate.model.TradeHelper;
import com.android.dazhihui.ui.delegate.screen.DelegateBaseActivity;
import com.android.dazhihui.ui.widget.DzhHeader;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.Collections;

public class RiskEvaluationNew extends DelegateBaseActivity implements DzhHeader.OnChildClickListener,DzhHeader.HeaderCallback {
	/** 账户性质(单一账户) */
	public static final int ACCOUNT_PROPERTY_SINGLE = 0;
	/** 账户性质(机构账户) */
	public static final int ACCOUNT_PROPERTY_ORIGANIZS = 1;
	/** 账户性质 */
	public static int sAccountProperty = 0;
	/** 风险测评分类为基金 */
	public static final int EVAL_TYPE_FUND = 2;  
	/** 风险测评分类为资管 */
	public static final int EVAL_TYPE_MANAGE = 1;
	
	/** 风险测评分类 */
	public static int sEvaluaType;

	/**
	 * Row count asked for in the one question request, which always starts at mStartIndex 0.
	 */
	private static final int TITLE_NUM = 30; //题目请求返回数量
	private int mStartIndex = 0;

	/**
	 * Option numbers "1".."10", as strings, picked for the question on screen. The list is cleared
	 * whenever a new question is shown.
	 */
	private ArrayList<String> mAnswers = new ArrayList<String>();// 当前题目已选答案
	private ArrayList<RiskQuestion> mTitleList = new ArrayList<RiskQuestion>(); //存放题目集合
	private ArrayList<RadioButton> mAnswerRedio = new ArrayList<RadioButton>(); // 存放单选答案控件
	private ArrayList<CheckBox> mAnswerCheck = new ArrayList<CheckBox>(); // 存放多选答案控件

	private int mTitleTotal;//题目总数
	private int mCurrTitle;// 当前题目索引
	private TextView mTitleContentTxt;// 题目内容
	private RadioGroup mAnswerGroup;// 单选按钮组
	private Button mNextBtn;// 下一题
	private Button mReturnBtn;// 返回
	private LinearLayout layout;

	private RequestPacket request_12184;
	private RequestPacket request_12186;

	/**
	 * Filled once, at submission, with one segment per question.
	 */
	private StringBuffer mAnswerStr = new StringBuffer();// 答案字符串包含多选
	private String mAnswerSingeStr = "1,";

	public void init(Bundle savedInstanceState) {
		super.init(savedInstanceState);
		setContentView(R.layout.trade_fundrisk_evaluation_new);
		Bundle data = getIntent().getExtras();
		if(data != null){
			// A missing "type" means fund evaluation. Without any extras, the static value from an
			// earlier use is kept.
			sEvaluaType = data.getInt("type",EVAL_TYPE_FUND);
		}
		mTitleContentTxt = (TextView) findViewById(R.id.title_content);
		layout = (LinearLayout) findViewById(R.id.ll);
		mAnswerGroup = new RadioGroup(this);
		RadioButton radioButton;
		for(int i=0;i<10; i++){
			radioButton = new RadioButton(this);
			// Each control's id equals its option index, so the listeners can add 1 to get the
			// option number; checkedId 0 means option "1".
			radioButton.setId(i);
			mAnswerGroup.addView(radioButton);
			mAnswerRedio.add(radioButton);
		}
		layout.addView(mAnswerGroup);
		mAnswerGroup.setOnCheckedChangeListener(mAnsCbsxlistner);

		CheckBox checkBox;
		// Ten checkboxes, matching the ten radio buttons and the ten answer field ids in
		// RiskQuestion.
		for(int i=0;i<10; i++){
			checkBox = new CheckBox(this);
			checkBox.setId(i);
			checkBox.setOnCheckedChangeListener(mCheckboxlistner);
			mAnswerCheck.add(checkBox);
			layout.addView(checkBox);
		}
		mNextBtn = (Button) findViewById(R.id.btnNext);
		mNextBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			@SensorsDataInstrumented
			public void onClick(View v) {
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
				nextAnswer();
			}
		});
		
		mReturnBtn = (Button) findViewById(R.id.btnReturn);
		mReturnBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			@SensorsDataInstrumented
			public void onClick(View v) {
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
				String info = "是否中断证券风险评测测试？";
				if(sEvaluaType == EVAL_TYPE_FUND)
					info = "是否中断基金风险评测测试？";
				promptTrade(info,true);
			}
		});
		
		mAnswerGroup.clearCheck();
		sendObtainTitle();
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	/**
	 * 处理返回的应答报文
	 * 
	 * @param request
	 * @param response
	 */
	public void handleResponse(Request2 request, Response2 response) {
		super.handleResponse(request, response);
		if(response == null)return;
		// A response is matched to its request by identity against the stored packets.
		if (request == request_12184) {
			ResponsePacket2 packet = (ResponsePacket2) response;
			DelegatePacket dPacket = packet.getDelegatePacket();
			if (DelegatePacket.checkConnected(dPacket, this)) {
				QueryResult2 qResult = QueryResult2.parse(dPacket.getBody());
				if (qResult.isSuccess()) {
					mTitleTotal = qResult.getRowCount();
					if (mTitleTotal == 0)
						return;// 题目总数为0时不处理
					// 构造RiskQuestion对象
					RiskQuestion vo;
					for (int i = 0; i < mTitleTotal; i++) {
						vo = new RiskQuestion();
						vo.questionId 		= qResult.getInt(i, "1673");
						vo.content 			= qResult.getString(i, "1360");
						vo.answerCount 		= qResult.getInt(i, "1381");
						// A missing field 1672 reads as -1 and is treated as 0, single choice.
						vo.inputType 		= qResult.getInt(i, "1672") == -1 ? 0 : qResult.getInt(i, "1672");
						vo.answerTexts 		= new String[vo.answerCount];
						for (int j = 0; j < vo.answerCount; j++) {
							// Answer j comes from field answerFieldIds[j], so j = 0 reads "1361"
							// and j = 2 reads "1363".
							vo.answerTexts[j] = qResult.getString(i, vo.answerFieldIds[j]);
						}
						mTitleList.add(vo);
					}
					// The first question is shown only after every row has been built.
					fristAnswer();
				} else {
					Toast toast = Toast.makeText(this, qResult.getMessage(),Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
					return;
				}
			}
		}else if (request == request_12186) {
			ResponsePacket2 packet = (ResponsePacket2) response;
			DelegatePacket dPacket = packet.getDelegatePacket();
			if (!DelegatePacket.checkConnected(dPacket, this)) {
				return;
			}
			QueryResult2 qResult = QueryResult2.parse(dPacket.getBody());
			if (qResult.isSuccess()) {
				// The server's risk type (1336) and level (1322) are kept in FundMenu's static
				// fields for other screens.
				FundMenu.sRiskType = qResult.getString(0, "1336");
				FundMenu.sRiskLevel = qResult.getString(0, "1322");
				qResult.getString(0, "1208");

				promptTrade("答题成功！你当前的风险等级为："+FundMenu.sRiskType,true);
			} else {
				promptTrade(qResult.getMessage(),true);
				return;
			}
		}
	}

	/** 初始化答案控件 */
	private void fristAnswer() {
		goneAllRedio();
		mCurrTitle = 0;
		// 初始化答案控件及填充信息
		initQuestions(mCurrTitle);
		mNextBtn.setText("下一题");
	}

	/** 隐藏所有的单复选按钮 */
	private void goneAllRedio() {
		int size = mAnswerRedio.size(); // 获取单选答案的个数
		for (int i = 0; i < size; i++) {
			mAnswerRedio.get(i).setVisibility(View.GONE);
			mAnswerCheck.get(i).setVisibility(View.GONE);
		}
	}

	/** 初始化每条题目信息,如题目的标题,答案 */
	private void initQuestions(int nIndex) {
		RiskQuestion quest = mTitleList.get(nIndex);
		// A questionId of -1 shows the text without a number prefix. Otherwise question 5 shows as
		// "5，" followed by the text.
		if (quest.questionId == -1) { //题目id为-1时只显示题目内容
			mTitleContentTxt.setText(quest.content);
		} else {
			mTitleContentTxt.setText(quest.questionId + "，" + quest.content);
		}
		for (int i = 0; i < quest.answerCount; i++) {
			// Type 0 uses radio buttons and type 1 uses checkboxes. Any other type shows no answer
			// controls.
			if (quest.inputType == 0) {
				mAnswerGroup.clearCheck();
				RadioButton rbtn = mAnswerRedio.get(i);
				rbtn.setVisibility(View.VISIBLE);
				rbtn.setTextColor(Color.BLACK);
				rbtn.setText(quest.answerTexts[i]);
			} else if (quest.inputType == 1) {
				// 多选
				CheckBox checkBox = mAnswerCheck.get(i);
				checkBox.setVisibility(View.VISIBLE);
				checkBox.setTextColor(Color.BLACK);
				checkBox.setText(quest.answerTexts[i]);
				// Unchecking fires mCheckboxlistner, which can remove numbers from mAnswers.
				// nextAnswer clears mAnswers after this method for that reason.
				checkBox.setChecked(false);
			}
		}
	}

	/** 缓存用户填写答案 */
	private void saveAnswers(int nTitleIdx, ArrayList<String> selectedAnswers) {
		if (nTitleIdx >= mTitleTotal)
			return;
		RiskQuestion q = mTitleList.get(nTitleIdx);
		// An empty selection leaves the question's earlier answers as they were. Otherwise a copy
		// is stored and sorted as strings, so "10" sorts before "2".
		if(selectedAnswers.size() != 0) {
			q.selectedAnswers = (ArrayList<String>) selectedAnswers.clone();
			Collections.sort(q.selectedAnswers);
		}
	}

	/** 检测答案是否已选 */
	private boolean isChecked(int currTitle) {
		if (currTitle >= mTitleTotal)
			return false;
		RiskQuestion quest = mTitleList.get(currTitle);
		// Only the first answerCount controls of the matching kind are checked, so hidden
		// leftovers from a longer question are not counted.
		if (quest.inputType == 1) {
			for (int i = 0; i < quest.answerCount; i++) {
				CheckBox checkBox = mAnswerCheck.get(i);
				if (checkBox.isChecked()) {
					return true;
				}
			}
		} else {
			for (int i = 0; i < quest.answerCount; i++) {
				RadioButton rBtn = mAnswerRedio.get(i);
				if (rBtn.isChecked()) {
					return true;
				}
			}
		}
		return false;
	}

	/** 进入下一题方法 */
	private void nextAnswer() {
		// 检测答案是否已经填写
		if (!isChecked(mCurrTitle) && mCurrTitle < mTitleTotal) {
			promptTrade("您还没有完成此题");
			return;
		}
		mCurrTitle++;// 当前题目
		if (mCurrTitle >= mTitleTotal) { // 题目大于题目总数,则提交答案
			// 获取当前题目ID答案
			if(mCurrTitle == mTitleTotal){
				saveAnswers(mCurrTitle - 1, mAnswers);
				for (int i = 0; i < mTitleTotal; i++) {
					RiskQuestion q = mTitleList.get(i);
					// 构造答案字符串 answers  格式如: 1,2,3,4;1,2;1;1,2;  (分号隔开--表示多少道题选的答案, 逗号隔开--表示该题选中的选项是第几项)
					int length = q.selectedAnswers.size();
					String[] temp = q.selectedAnswers.toArray(new String[length]);
					String s = "";
					for (int j=0;j<temp.length;j++) {
						s += temp[j] + ",";
					}
					mAnswerStr.append(s + ";");
				}
			}
			// The commit is sent even when mCurrTitle overshoots the total. In that case the
			// answer string is sent as it stands.
			sendCommitAnswers();
			return;
		}

		// 如果当前题目为最后一题
		if (mCurrTitle == mTitleTotal - 1) {
			// The button label changes when the last question comes on screen.
			mNextBtn.setText("提交");
		}

		// 显示题目
		if (mCurrTitle <= mTitleTotal - 1) {
			// 清空多控件信息
			goneAllRedio();
			// 保存用户填写答案
			saveAnswers(mCurrTitle - 1, mAnswers);
			// 初始化答案控件及填充信息
			initQuestions(mCurrTitle);
			mAnswers.clear();
		}
	}

	/** 发送请求获取风险测评题目 */
	private void sendObtainTitle() {
		String content = TradeHelper.createRequest("12184")
				.put("1352",mStartIndex)	//起始行
				.put("1353",TITLE_NUM)	//请求行数
				.put("1350",sAccountProperty) //账户性质默认为单一账户
				.put("1671",sEvaluaType)	//风险测评分类
				.getContent();
		DelegatePacket[] pary = { new DelegatePacket(content) };
		request_12184 = new RequestPacket(pary);
		// The listener is registered before sending, so the reply reaches handleResponse.
		registRequestListener(request_12184);
		// 发送请求
		sendRequest(request_12184, true);
	}

	/** 发送请求提交答题答案 */
	private void sendCommitAnswers() {
		String content = TradeHelper.createRequest("12186")
				.put("1350",sAccountProperty) //账户性质默认为单一账户
				.put("1671",sEvaluaType)	//风险测评分类
				.put("1333",mAnswerStr.toString()) //答案字符串,多选之间以","分隔
				.getContent();
		DelegatePacket[] pary = { new DelegatePacket(content) };
		request_12186 = new RequestPacket(pary);
		registRequestListener(request_12186);
		// 发送请求
		sendRequest(request_12186, true);
	}

	/** 单选按钮点击事件 */
	private android.widget.RadioGroup.OnCheckedChangeListener mAnsCbsxlistner = new RadioGroup.OnCheckedChangeListener() {
		@Override
		@SensorsDataInstrumented
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			SensorsDataAutoTrackHelper.trackRadioGroup(group, checkedId);
			// 判断当前题目是否已经答过
			if (isChecked(mCurrTitle)) {
				mAnswers.clear();
				mAnswers.add(checkedId + 1 + "");
			}	
		}
	};

	/** 多选按钮点击事件 */
	private CompoundButton.OnCheckedChangeListener mCheckboxlistner = new CompoundButton.OnCheckedChangeListener() {
		@Override
		@SensorsDataInstrumented
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			SensorsDataAutoTrackHelper.trackViewOnClick(buttonView);

			int currId = buttonView.getId();
			if (isChecked) {
				// Checkboxes add or remove their own option number, so several picks can build up,
				// for example "1" and "3".
				mAnswers.add((currId + 1) + "");
			} else {
				mAnswers.remove((currId + 1) + "");
			}
		}
	};

	/** 风险测评题目对象 */
	public class RiskQuestion {
		int questionId;	//1673
		String content;	//1360
		int answerCount;//1381  
		String[] answerTexts;//1361,1362,1363...
		/**
		 * Position j holds the field id read for answer j, which caps a question at ten answers.
		 */
		public final String[] answerFieldIds = new String[] { 
				"1361", "1362", "1363", "1364", "1365", "1366", "1367","1368"
				,"1369","1370" }; 		
		int inputType;	//1672: 0 单选, 1 多选
		/**
		 * Starts empty, so a question with no stored picks adds only ";" to the answer string.
		 */
		ArrayList<String> selectedAnswers = new ArrayList<String>();

		@Override
		public String toString() {
			return "id=" + questionId + ", content" + content + ", answerNum="
					+ answerCount + "anwsers={" + answerTexts.toString() + "}";
		}
	}
	
	@Override
	public void createTitleObj(Context context, DzhHeader.TitleConfig config) {
	}
	@Override
	public void getTitle(DzhHeader title) {
	}
	@Override
	public boolean immersionBarEnabled() {
		return false;
	}

	@Override
	public boolean OnChildClick(View childView) {
		return false;
	}
}

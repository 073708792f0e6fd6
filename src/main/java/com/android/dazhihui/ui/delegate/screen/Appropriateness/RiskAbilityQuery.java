/*
 * Shows an investor's risk-assessment result for a trading account. A "12282" query, built from
 * the category in the launching intent, is sent from init and again from onResume. handleResponse
 * fills the test date, expiry, optional detail rows and the level view from the first row of the
 * reply. The broker id picks several variants: the date label and confirm button, which date field
 * is shown, whether expiry appears as a flag, and whether a score is drawn. The retake button
 * opens either a browser page or the in-app test, passing the same category on.
 */
package com.android.dazhihui.ui.delegate.screen.Appropriateness;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.dazhihui.R;
import com.android.dazhihui.network.packet.Request2;
import com.android.dazhihui.network.packet.RequestPacket;
import com.android.dazhihui.network.packet.Response2;
import com.android.dazhihui.network.packet.ResponsePacket2;
import com.android.dazhihui.ui.delegate.model.DelegatePacket;
import com.android.dazhihui.ui.delegate.model.QueryResult2;
import com.android.dazhihui.ui.delegate.model.TradeHelper;
import com.android.dazhihui.ui.delegate.screen.DelegateBaseActivity;
import com.android.dazhihui.ui.screen.BrowserActivity;
import com.android.dazhihui.ui.screen.ColorScheme;
import com.android.dazhihui.ui.widget.DzhHeader;
import com.android.dazhihui.util.Functions;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class RiskAbilityQuery extends DelegateBaseActivity implements DzhHeader.OnChildClickListener,
		DzhHeader.HeaderCallback {

	/**
	 * Category read from the "category" extra. 7 selects the OTC variant of both the request and
	 * the title; 1 and every other value only change field "1671" of the request.
	 */
	private int mType = 2;
	private ScrollView mScrollViewRiskLevel;
	private RiskLevelView mRiskLevelView;

	/**
	 * Holds the most recent query so handleResponse can match replies by identity. Each send
	 * replaces it, so a reply to an earlier send no longer matches and is ignored.
	 */
	private RequestPacket request_12282 = null;

	private TextView mTvTestDateName;
	private TextView mTvTestDate;

	private TextView mTvTestDueDateName;
	private TextView mTvTestDueDate;

	private TextView mTvTestDqFlag;

	private LinearLayout mLlInvestTerm;
	private TextView mTvInvestTerm;
	private LinearLayout mLlInvestKind;
	private TextView mTvInvestKind;
	private LinearLayout mLlAvaMaxLoss;
	private TextView mTvAvaMaxLoss;
	private LinearLayout mLlExceptedReturn;
	private TextView mTvExceptedReturn;
	private LinearLayout mLlInvestExpert;
	private TextView mTvInvestExpert;
	private LinearLayout mLlRiskControl;
	private TextView mTvRiskControl;
	private Button mBtn;
	private Button mBtnSure;

	@Override
	protected void init(Bundle savedInstanceState) {
		super.init(savedInstanceState);
		// findViews must run before initData and registerListener, because both use the views it
		// assigns.
		setContentView(R.layout.risk_ability_query_layout);
		findViews();
		initData();
		registerListener();
		send12282();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Re-queries on every resume, so coming back from the test or browser screen shows the
		// latest result.
		send12282();
	}

	private void findViews() {
		mTitleView = (DzhHeader) findViewById(R.id.header);
		mScrollViewRiskLevel = (ScrollView) findViewById(R.id.sv_risk_level);
		mRiskLevelView = (RiskLevelView) findViewById(R.id.risklevelview);

		mTvTestDateName = (TextView) findViewById(R.id.tv_test_date_name);
		mTvTestDate = (TextView) findViewById(R.id.tv_test_date);

		mTvTestDueDateName = (TextView) findViewById(R.id.tv_dq_date_name);
		mTvTestDueDate = (TextView) findViewById(R.id.tv_dq_date);
		mTvTestDqFlag = (TextView) findViewById(R.id.tv_dq_flag);

		mLlInvestTerm = (LinearLayout) findViewById(R.id.ll_invest_term);
		mTvInvestTerm = (TextView) findViewById(R.id.tv_invest_term);
		mLlInvestKind = (LinearLayout) findViewById(R.id.ll_invest_kind);
		mTvInvestKind = (TextView) findViewById(R.id.tv_invest_kind);
		mLlAvaMaxLoss = (LinearLayout) findViewById(R.id.ll_ava_max_loss);
		mTvAvaMaxLoss = (TextView) findViewById(R.id.tv_ava_max_loss);
		mLlExceptedReturn = (LinearLayout) findViewById(R.id.ll_expected_return);
		mTvExceptedReturn = (TextView) findViewById(R.id.tv_expected_return);
		mLlInvestExpert = (LinearLayout) findViewById(R.id.ll_investment_expert);
		mTvInvestExpert = (TextView) findViewById(R.id.tv_investment_expert);
		mLlRiskControl = (LinearLayout) findViewById(R.id.ll_risk_control);
		mTvRiskControl = (TextView) findViewById(R.id.tv_risk_control);
		mBtn = (Button) findViewById(R.id.btn);
		mBtnSure = (Button) findViewById(R.id.btn_sure);

		// Only the visibility changes; registerListener still attaches the click handler to the
		// hidden button.
		if (!TradeHelper.isRiskTestSupported()) {
			mBtn.setVisibility(View.GONE);
		}
	}

	private void initData() {

		Bundle mBundle = getIntent().getExtras();
		if (mBundle != null) {
			// A missing extra leaves the default category 2.
			mType = mBundle.getInt("category", 2);
		}

		mTitleView.create(this, this);

		// For broker "2" the date label is replaced and the confirm button is shown;
		// handleResponse then fills that date from field 6280 instead of 1351.
		if (TradeHelper.getBrokerId().equals("2")) {

			mTvTestDateName.setText("下次测评日期");
			mBtnSure.setVisibility(View.VISIBLE);

		}

	}

	private void registerListener() {

		mBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			@SensorsDataInstrumented
			public void onClick(View arg0) {
				SensorsDataAutoTrackHelper.trackViewOnClick(arg0);

				// Broker "25" opens the configured URL in BrowserActivity under the key "nexturl".
				// All other brokers open the in-app test with the current category.
				if (TradeHelper.getBrokerId().equals("25")) {// 外部页面测评

					Bundle mBundle = new Bundle();
					String url = TradeHelper.getRiskTestUrl();
					mBundle.putString("nexturl", url);
					startActivity(BrowserActivity.class, mBundle);

				} else {

					Bundle mBundle = new Bundle();
					mBundle.putInt("category", mType);
					startActivity(ApproriatenessTest.class, mBundle);

				}
			}
		});

		mBtnSure.setOnClickListener(new View.OnClickListener() {

			@Override
			@SensorsDataInstrumented
			public void onClick(View v) {
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
				// The confirm button only closes the screen.
				finish();
			}
		});

	}

	/**
	 * 风险等级查询
	 */
	private void send12282() {
		QueryResult2 result = TradeHelper.createRequest("12282");
		// Category 7 sends "2315"="2" with an empty "1671". Category 1 sends "1671"="1", and any
		// other category sends "1671"="2", so both the default 2 and, for example, 3 send "2".
		if (mType == 7) {
			result.put("2315", "2");
			result.put("1671", "");
		} else {
			if (mType == 1) {
				result.put("1671", "1");
			} else {
				result.put("1671", "2");
			}

		}

		DelegatePacket dp;
		DelegatePacket[] dps = new DelegatePacket[1];
		dp = new DelegatePacket(result.build());
		dps[0] = dp;
		request_12282 = new RequestPacket(dps);
		// The listener is registered before sending, so the reply is delivered to handleResponse.
		registRequestListener(request_12282);
		sendRequest(request_12282, true);
	}

	@Override
	public void handleResponse(Request2 request, Response2 response) {
		super.handleResponse(request, response);
		if (response == null) {
			return;
		}
		if (request == request_12282) {

			DelegatePacket dpk = ((ResponsePacket2) response).getDelegatePacket();
			// When checkConnected returns false, processing stops and no field is touched.
			if (!DelegatePacket.checkConnected(dpk, this)) {
				return;
			}
			QueryResult2 result = QueryResult2.parse(dpk.getData());
			// A failed or empty reply only shows the server message, centred, and leaves whatever
			// values are already displayed.
			if (!result.isSuccess() || result.getRowCount() == 0) {
				Toast toast = Toast.makeText(this, result.getMessage(), Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
				return;
			}
			// Every value is read from row 0; any further rows are ignored.
			String riskLevel = Functions.nonNull(result.getString(0, "1580")).trim();
			String ptValue = result.getString(0, "1336");
			String dueDate = result.getString(0, "1337");
			String testDate = result.getString(0, "1351");

			String mInvestTerm = result.getString(0, "6079");
			String mInvestKind = result.getString(0, "6080");
			String mAvaMaxLoss = result.getString(0, "6217");
			String mExceptedReturn = result.getString(0, "6222");
			String mAvaLossLevel = result.getString(0, "6228");
			String score = result.getString(0, "1393");
			String isQualifiedVal = result.getString(0, "6233");
			String isRiskCtrlVal = result.getString(0, "6234");

			String current_testing_date = result.getStringOrDefault(0, "6280", "");
			// The two warnings apply only when "1580" is "0", and both can appear. The due date
			// and the current date are compared as whole numbers through parseInt, and an empty
			// due date skips the expiry check. Neither warning stops the rendering below.
			if (riskLevel.equals("0")) {

				if (ptValue == null || ptValue.length() == 0) {
					showShortToast("未查询到风险等级，您可能还未测评，请进行测评。");
				}

				if (Functions.nonNull(dueDate).length() > 0 && Functions.parseInt(dueDate) < Functions.parseInt(TradeHelper.getCurrentDate())) {
					showShortToast("您的风险测评已过期，请再次参加测评。");
				}
			}

				if(TradeHelper.getBrokerId().equals("2")) {
					mTvTestDate.setText(current_testing_date);
			}else{
					mTvTestDate.setText(Functions.nonNull(testDate));
				}

			// Broker "20" hides the due date and shows field 6073 as a flag instead: "0" is shown
			// as expired, "1" as not expired, and anything else, including null, as "--".
			if (TradeHelper.getBrokerId().equals("20")) {
				mTvTestDqFlag.setVisibility(View.VISIBLE);
				mTvTestDueDate.setVisibility(View.GONE);
				mTvTestDueDateName.setVisibility(View.GONE);

				String valiflyFlag = result.getString(0, "6073");
				if (valiflyFlag != null && valiflyFlag.equals("0")) {
					mTvTestDqFlag.setText("已过期");
				} else if (valiflyFlag != null && valiflyFlag.equals("1")) {
					mTvTestDqFlag.setText("未过期");
				} else {
					mTvTestDqFlag.setText("--");
				}

			} else {
				mTvTestDueDate.setText(Functions.nonNull(dueDate)); // 到期日期
			}

			// Each optional row is made visible only when its value is non-blank and is never
			// hidden again, so a later reply with a blank value leaves the earlier row and text on
			// screen.
			if (Functions.nonNull(mInvestTerm).trim().length() > 0) {
				mLlInvestTerm.setVisibility(View.VISIBLE);
				mTvInvestTerm.setText(mInvestTerm);
			}

			if (Functions.nonNull(mInvestKind).trim().length() > 0) {
				mLlInvestKind.setVisibility(View.VISIBLE);
				mTvInvestKind.setText(mInvestKind);
			}

			if (Functions.nonNull(mAvaMaxLoss).trim().length() > 0) {
				mLlAvaMaxLoss.setVisibility(View.VISIBLE);
				mTvAvaMaxLoss.setText(Functions.nonNull(mAvaMaxLoss));
			}

			if (Functions.nonNull(mExceptedReturn).trim().length() > 0) {
				mLlExceptedReturn.setVisibility(View.VISIBLE);
				mTvExceptedReturn.setText(Functions.nonNull(mExceptedReturn));
			}

			// Only "1" shows 是; any other non-blank value, such as "0" or "2", shows 否. The same
			// rule applies to the risk-control row.
			if(Functions.nonNull(isQualifiedVal).trim().length() > 0){
				mLlInvestExpert.setVisibility(View.VISIBLE);
				if (Functions.nonNull(isQualifiedVal).equals("1")) {
					mTvInvestExpert.setText("是");
				} else {
					mTvInvestExpert.setText("否");
				}
			}

			if(Functions.nonNull(isRiskCtrlVal).trim().length() > 0){
				mLlRiskControl.setVisibility(View.VISIBLE);
				if (Functions.nonNull(isRiskCtrlVal).equals("1")) {
					mTvRiskControl.setText("是");
				} else {
					mTvRiskControl.setText("否");
				}
			}

			// 测试评分
			if ("35".equals(TradeHelper.getBrokerId())) {
				// The score is drawn only for broker "35", and only when it is non-blank.
				if (Functions.nonNull(score).trim().length() > 0) {
					mRiskLevelView.setMyScore(score);
				}
			}

			// 各等级
			if (Functions.nonNull(ptValue).trim().length() > 0) {
				mRiskLevelView.setMyLevel(ptValue);
			}

			if (Functions.nonNull(mAvaLossLevel).trim().length() > 0) {
				// The pipe is escaped because split takes a regular expression. For example,
				// "A|B|C" gives three levels, which are passed with the user's level, or an empty
				// string when that level is null.
				String[] emps = mAvaLossLevel.split("\\|");
				mRiskLevelView.setLevel(emps, Functions.nonNull(ptValue));
			}

		}
	}

	@Override
	public boolean OnChildClick(View v) {
		// The header's child tags are assumed to be Integers. Tag 0 closes the screen, and false
		// is returned for every tag.
		int tag = (Integer) v.getTag();
		if (tag == 0) {
			finish();
		}

		return false;
	}

	@Override
	public void createTitleObj(Context context, DzhHeader.TitleConfig config) {
		// Category 7 gets the OTC title and every other category the general one. Style 40 and
		// this listener are set in both cases.
		if (mType == 7) {
			config.title = "OTC投资者适当性信息";
		} else {
			config.title = "风险信息查询";
		}

		config.style = 40;
		config.listener = this;
	}

	@Override
	public void getTitle(DzhHeader mTitle) {
		// Keeps the header instance handed back so changeLookFace can restyle it.
		mTitleView = mTitle;
	}

	@Override
	protected void changeLookFace(ColorScheme look_face) {
		super.changeLookFace(look_face);
		// The header is restyled after the base class so it follows the new colour scheme.
		mTitleView.changeLookFace(look_face);
	}

}

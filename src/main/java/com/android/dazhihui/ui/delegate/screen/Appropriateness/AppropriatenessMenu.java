/*
 * Shows the appropriateness management menu as a numbered list with two entries, risk tolerance
 * assessment and risk information query, and sends a tapped entry to the matching screen. A tap
 * goes through m_onItemClickListener, which strips the number prefix and passes the bare title to
 * select(). select() then picks a web page or a native screen by broker id. sendQueryRisk() and
 * handleResponse() are a separate request/reply pair: the request is kept in requestRisk so its
 * reply can be matched by reference. A successful reply fills the static risk fields and shows a
 * summary prompt.
 */
package com.android.dazhihui.ui.delegate.screen.Appropriateness;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.dazhihui.R;
import com.android.dazhihui.network.packet.RequestPacket;
import com.android.dazhihui.network.packet.Request2;
import com.android.dazhihui.network.packet.Response2;
import com.android.dazhihui.network.packet.ResponsePacket2;
import com.android.dazhihui.ui.delegate.adapter.TradeAdapter;
import com.android.dazhihui.ui.delegate.model.DelegatePacket;
import com.android.dazhihui.ui.delegate.model.QueryResult2;
import com.android.dazhihui.ui.delegate.model.TradeHelper;
import com.android.dazhihui.ui.delegate.screen.DelegateBaseActivity;
import com.android.dazhihui.ui.screen.BrowserActivity;
import com.android.dazhihui.ui.screen.ColorScheme;
import com.android.dazhihui.ui.widget.DzhHeader;
import com.android.dazhihui.util.Functions;
import com.android.dazhihui.util.SAFunctions;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/**
 * 适当性管理菜单
 * 
 */

public class AppropriatenessMenu extends DelegateBaseActivity implements
		DzhHeader.OnChildClickListener, DzhHeader.HeaderCallback{
	// 适当性管理菜单
	public static final String HZ_SDXGL = "适当性管理";
	// 客户信息查询修改
	public static final String HZ_KHXXCSXG = "客户信息查询修改";
	// 风险承受能力测评
	public static final String HZ_FXCSNLPC = "风险承受能力测评";
	// 风险信息查询
	public static final String HZ_FXXXCX = "风险信息查询";

	/**
	 * Order here sets list order and numbering; goToList writes the "n." prefix into this same
	 * array, because mListTitle refers to it rather than to a copy.
	 */
	private final String[] mListNames = { HZ_FXCSNLPC, HZ_FXXXCX };

	public static final String EVALUATION_NO = "0";

	public static final int INFO_QUERY_TYPE_1 = 1;
	public static final int INFO_QUERY_TYPE_0 = 0;

	/**
	 * 风险测评类型
	 */
	public static String sRiskType;
	/**
	 * 查询风险等级--风险等级分数
	 */
	public static String sRiskScore;

	/**
	 * Static, like sRiskType and sRiskScore, so the last successful risk query stays readable
	 * without an instance; all five are filled together in handleResponse.
	 */
	public static String sRiskThatDate;
	public static String sRiskMaturity;
	public static String sRiskLevel;
	// 是否测评
	public static String sDoneEvaluation;
	/**
	 * Kept so handleResponse can pick out the risk reply from other responses by reference.
	 */
	private RequestPacket requestRisk = null;

	@Override
	public void init(Bundle savedInstanceState) {
		super.init(savedInstanceState);
		// The menu is built only after the base activity has finished its own setup.
		goToList();
	}

	/**
	 * 显示菜单列表
	 */
	public void goToList() {
		setContentView(R.layout.trade_fundmenu);
		mTitleView = (DzhHeader) findViewById(R.id.mainmenu_upbar);
		mTitleView.create(this, this);
		final ListView mListView = (ListView) findViewById(R.id.FundMenu_ListView);
		String[] mListTitle = mListNames;
		// Turns {A, B} into {"1.A", "2.B"}; the click listener cuts text up to the first '.' to
		// get back the names select() compares.
		for (int i = 0; i < mListTitle.length; i++) {
			mListTitle[i] = (i + 1) + "." + mListTitle[i];
		}
		mListView.setAdapter(new TradeAdapter(this, mListTitle));
		mListView.setOnItemClickListener(new m_onItemClickListener());
	}

	/**
	 * 选中某些列表项后做出相应操作
	 * 
	 * @param titles
	 *            按钮项
	 * 
	 */
	public void select(String titles) {
		// titles must be the bare constant without the number prefix; a title matching neither
		// constant does nothing.
		if (titles.equals(HZ_FXCSNLPC)) {
			// 选择风险测评
			if (TradeHelper.getBrokerId().equals("25"))
			{
				// Two broker ids open the risk test as a web page at TradeHelper.getRiskTestUrl();
				// id "1" also passes a display name under "names", and every other broker gets the
				// native ApproriatenessTest screen.
				Bundle bundle = new Bundle();
				bundle.putString("nexturl",
						TradeHelper.getRiskTestUrl());
				startActivity(BrowserActivity.class, bundle);
			} else if (TradeHelper.getBrokerId().equals("1")) {
				Bundle bundle = new Bundle();
				bundle.putString("nexturl",
						TradeHelper.getRiskTestUrl());
				bundle.putString("names",
						"示例财富");
				startActivity(BrowserActivity.class, bundle);
			} else {
				startActivity(ApproriatenessTest.class);
			}
		} else if (titles.equals(HZ_FXXXCX)) {
			// 风险信息查询
			startActivity(RiskAbilityQuery.class);
		}

	}

	public void sendQueryRisk() {
		// A single delegate request built by TradeHelper.createRequest with one field set, wrapped
		// in a one-element packet array.
		QueryResult2 riskInfo = TradeHelper.createRequest("12282").put("1671",
				"1");
		DelegatePacket[] ss = { new DelegatePacket(riskInfo.build()) };
		requestRisk = new RequestPacket(ss);
		registRequestListener(requestRisk);
		sendRequest(requestRisk, true);
	}

	@Override
	public void handleResponse(Request2 request, Response2 response) {
		// The base class sees every response first; a null response stops here.
		super.handleResponse(request, response);
		if (response == null) {
			return;
		} else if (request == requestRisk) {
			ResponsePacket2 riskPacket = (ResponsePacket2) response;
			DelegatePacket riskDataPackage = riskPacket.getDelegatePacket();
			// When checkConnected fails, this method shows nothing further.
			if (DelegatePacket.checkConnected(riskDataPackage, this)) {
				QueryResult2 info = QueryResult2.parse(riskDataPackage
						.getBody());
				// A failed query shows the server message as a short centered toast and stores
				// nothing.
				if (!info.isSuccess()) {
					final Toast toast = Toast.makeText(this, info.getMessage(),
							Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
				} else {
					// All values come from row 0; score and type are also reported to SAFunctions
					// for statistics as they are read.
					sRiskScore = info.getString(0, "1393");
					SAFunctions.getInstance()
							.statisticsRiskScore(sRiskScore);
					sRiskType = info.getString(0, "1336");
					SAFunctions.getInstance().statisticsRiskType(sRiskType);
					sRiskLevel = info.getString(0, "1322");
					sRiskThatDate = info.getString(0, "1351");
					sRiskMaturity = info.getString(0, "1337");
					// Type and level are both needed for the summary; the maturity part is
					// optional.
					if (TextUtils.isEmpty(sRiskType)
							|| TextUtils.isEmpty(sRiskLevel)) {
						promptTrade("未查询到您的风险等级");
					} else {
						StringBuilder sb = new StringBuilder();
						sb.append("当前用户风险等级："
								+ sRiskLevel + "," + sRiskType + "。");
						if (sRiskMaturity != null) {
							sb.append("\n风险测评到期日为："
									+ sRiskMaturity + ",");
						}
						// Both strings go through Functions.parseInt and are compared as numbers:
						// a maturity number below the current date's number adds the expired text,
						// an equal or larger one adds the reminder, and a null maturity leaves
						// only the level sentence.
						if (sRiskMaturity != null
								&& Functions.parseInt(sRiskMaturity) < Functions
										.parseInt(TradeHelper.getCurrentDate())) {
							sb.append("您的风险测评已过期，请再次参加测评。");
						} else if (sRiskMaturity != null) {
							sb.append("请于此日期前再次参加测评。");
						}
						promptTrade(sb.toString());
					}
				}
				return;
			}
		}

	}

	/**
	 * 主菜单界面按钮监听
	 */
	class m_onItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		@SensorsDataInstrumented
		public void onItemClick(AdapterView<?> arg0, View v, int i, long arg3) {
			SensorsDataAutoTrackHelper.trackListView(arg0, v, i);
			TextView mTextView = (TextView) v.findViewById(R.id.child_tv);
			String mString = mTextView.getText().toString();
			// "2.风险信息查询" becomes "风险信息查询"; with no '.', indexOf gives -1 and the whole text is
			// kept.
			mString = mString.substring(mString.indexOf(".") + 1);
			select(mString);
		}

	}

	@Override
	public boolean OnChildClick(View v) {
		// Only tag 0 finishes the activity; other tags are ignored, and false is returned in every
		// case.
		int mIndex = (Integer) v.getTag();
		if (mIndex == 0) {
			finish();
		}
		return false;
	}

	@Override
	public void createTitleObj(Context context, DzhHeader.TitleConfig mTitleConfig) {
		mTitleConfig.title = "适当性管理";
		mTitleConfig.style = 0x28;
		mTitleConfig.callback = this;
	}

	@Override
	public void getTitle(DzhHeader title) {
		// Keeps the header that DzhHeader hands back, in the same field goToList assigns.
		mTitleView = title;
	}

	@Override
	protected void changeLookFace(ColorScheme colors) {
		super.changeLookFace(colors);
		// The header is recolored along with the activity so it follows the color scheme.
		mTitleView.changeLookFace(colors);
	}
}

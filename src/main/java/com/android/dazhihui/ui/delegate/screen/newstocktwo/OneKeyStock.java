/*
 * Runs the screen for subscribing to newly issued stocks in one batch. On creation it queries the
 * account's subscription quotas, and the quota response handler then queries the list of
 * subscribable stocks. Each list row becomes a ConBondOrder in mSingleInfos, which MyAdapter shows
 * with a checkbox and an editable quantity. Submitting records the original indexes of the checked
 * rows in mSendStockList and sends one batch request after a confirmation dialog. handleResponse
 * tells the three requests apart by identity and matches result rows to stocks by position, then
 * shows a result dialog that closes the activity.
 */
package com.android.dazhihui.ui.delegate.screen.newstocktwo;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.dazhihui.R;
import com.android.dazhihui.network.NetworkConfig;
import com.android.dazhihui.network.packet.Request2;
import com.android.dazhihui.network.packet.Response2;
import com.android.dazhihui.network.packet.RequestPacket;
import com.android.dazhihui.network.packet.ResponsePacket2;
import com.android.dazhihui.ui.delegate.model.ConBondOrder;
import com.android.dazhihui.ui.delegate.model.DelegatePacket;
import com.android.dazhihui.ui.delegate.model.QueryResult2;
import com.android.dazhihui.ui.delegate.model.TradeHelper;
import com.android.dazhihui.ui.delegate.model.screen.TradeTabViewBaseFragment;
import com.android.dazhihui.ui.delegate.screen.newstockthree.TimeClockApplyActivity;
import com.android.dazhihui.ui.screen.BrowserActivity;
import com.android.dazhihui.ui.widget.BaseDialog;
import com.android.dazhihui.util.BaseFuction;
import com.android.dazhihui.util.Functions;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 新股申购的主界面
 */
public class OneKeyStock extends TradeTabViewBaseFragment  implements View.OnClickListener {
	private ListView mListView;
	private TextView mBuyHelp;
	private ImageView mqusImg,mImageClock;
	private LinearLayout mLinearTip,mTimeLinerTip;
	private TextView mSetClock,mCheckStock,mTxtClock;
	private ImageView mNorecord;
	private Button mEntrust; // 申购
	private CheckBox mCheckBox; // 全选
	/**
	 * Rebuilt on every list response; the adapter, text watchers and checkbox listeners all index
	 * into it by row position, so its order must match the list view.
	 */
	private ArrayList<ConBondOrder> mSingleInfos; // 可申购list列表
	/**
	 * Raw list result, kept so sendBatchEntrust can read each order's field 1021 through the
	 * order's stored row index; it is only replaced when the list has rows.
	 */
	private QueryResult2 dataHolder;
	private MyAdapter adapter;
	/**
	 * These three request fields are compared by reference in handleResponse to decide which
	 * branch handles a response.
	 */
	private RequestPacket request_query;
	private RequestPacket request_entrust;
	RequestPacket request_ed;
	/**
	 * Entry j holds the mSingleInfos index of the j-th checked stock, in list order; batch result
	 * row j is matched to a stock through this array.
	 */
	private int[] mSendStockList; // 存放要申购的股票的原始list中的索引
	private TextView mShValue,mSzValue,mTechValue; // 上海的申购额度/深圳的申购额度/科创板的申购额度
	/**
	 * Built from the quota response and placed at the top of the result dialog; nonNull guards the
	 * case where the quota query has not filled it.
	 */
	private String applyResult; // 申购额度提示

	/**
	 * Inflates the layout, binds views and listeners, then starts the request chain; only the
	 * quota query is sent here, and the stock list query follows from its response.
	 */
	@Nullable
	@Override
	public View onCreateView(final LayoutInflater inflater,@Nullable final ViewGroup viewGroup,@Nullable final Bundle bundle) {
		decodeArguments(getArguments());
		final View view=inflater.inflate(R.layout.trade_new_stock_onekey, null);
		this.findViews(view);
		this.registerListener();
		this.sendNewStockEd();
		super.afterCreateView();
		return view;
	}
	/**
	 * Besides binding views, shows the divider and quota cell for the tech board only when
	 * TradeHelper reports that board as available.
	 */
	private void findViews(final View itemView) {
		mShValue=(TextView) itemView.findViewById(R.id.shStockValue);
		mSzValue=(TextView) itemView.findViewById(R.id.szStockValue);
		mTechValue=(TextView) itemView.findViewById(R.id.techStockValue);
		mListView = (ListView) itemView.findViewById(R.id.listview);
		mEntrust = (Button) itemView.findViewById(R.id.sendEntrust);
		mBuyHelp=(TextView) itemView.findViewById(R.id.buyHelp);
		mqusImg=(ImageView) itemView.findViewById(R.id.question);
		mLinearTip=(LinearLayout) itemView.findViewById(R.id.linear_no);
		mCheckStock=(TextView) itemView.findViewById(R.id.check);
		mNorecord=(ImageView) itemView.findViewById(R.id.img_norecord);
		mSetClock=(TextView) itemView.findViewById(R.id.set_clock);
		mTxtClock=(TextView) itemView.findViewById(R.id.txt_clock);
		mImageClock=(ImageView) itemView.findViewById(R.id.img_clock);
		mCheckBox=(CheckBox) itemView.findViewById(R.id.isallcheck);
		mTimeLinerTip=(LinearLayout) itemView.findViewById(R.id.bottomLinear);
		if (TradeHelper.hasTechBoard()) {
			itemView.findViewById(R.id.vLine).setVisibility(View.VISIBLE);
			itemView.findViewById(R.id.llTech).setVisibility(View.VISIBLE);
		}else{
			itemView.findViewById(R.id.vLine).setVisibility(View.GONE);
			itemView.findViewById(R.id.llTech).setVisibility(View.GONE);
		}
	}

	private void registerListener() {
		mBuyHelp.setOnClickListener(this);
		mqusImg.setOnClickListener(this);
		mEntrust.setOnClickListener(this);
		mCheckStock.setOnClickListener(this);
		mSetClock.setOnClickListener(this);
		mCheckBox.setOnClickListener(this);
	}

	/**
	 * Refreshes the reminder text every time the screen returns, because the reminder is set in
	 * another activity. The time is read from the "timeapply" preferences and is shown only when
	 * both parts are non-empty, with single digits padded; for example hour "9" and minute "5"
	 * give "09:05".
	 */
	@Override
	public void onResume() {
		super.onResume();
		final SharedPreferences sp = this.getActivity().getSharedPreferences("timeapply", Context.MODE_PRIVATE);
		final String hour = sp.getString("hour", "");
		final String minute = sp.getString("minute", "");
		if (!TextUtils.isEmpty(hour) && !TextUtils.isEmpty(minute)) {
			String mHour = hour;
			String mMinute = minute;
			if (hour.length() == 1) {
				mHour = "0" + hour;
			}
			if (minute.length() == 1) {
				mMinute = "0" + minute;
			}
			mImageClock.setVisibility(View.VISIBLE);
			mSetClock.setText("点击修改");
			mTxtClock.setText("已设置" + mHour + ":" + mMinute + "提醒申购");
		} else {
			mImageClock.setVisibility(View.GONE);
			mSetClock.setText("点击设置");
			mTxtClock.setText("您可以设置定时提醒申购");
		}
	}
	/**
	 * Both the guide link and the check link open the same guide URL in BrowserActivity; the
	 * question mark shows a fixed explanation of how quotas are derived.
	 */
	@Override
	@SensorsDataInstrumented
	public void onClick(View v) {
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
		switch (v.getId()) {
		case R.id.buyHelp: // 购买指南
			final Bundle bundle=new Bundle();
			final Intent intent=new Intent();
			bundle.putString("nexturl",  NetworkConfig.NEW_STOCK_GUIDE_URL);
			bundle.putString("names", getResources().getString(R.string.new_stock_analyse));
			intent.putExtras(bundle);
			intent.setClass(this.getActivity(), BrowserActivity.class);
			startActivity(intent);
			break;
		case R.id.question: // 点击问号
			final BaseDialog baseDialog=new BaseDialog();
			baseDialog.setContent("申购额度由您同一个身份证名下的账户在申购前第22个交易日至申购前第2个交易日的平均持仓市值计算所得:\n"
					+ "1万元市值=沪市一个申购单位=深市2个申购单位=1000股");
			baseDialog.setConfirm("确定",null);
			baseDialog.show(this.getActivity());
			break;
		case R.id.sendEntrust: // 申购
			checkSubmit();
			break;
		case R.id.check: //检测申购
			final Bundle bundles=new Bundle();
			final 	Intent intents=new Intent();
			bundles.putString("nexturl",  NetworkConfig.NEW_STOCK_GUIDE_URL);
			bundles.putString("names", getResources().getString(R.string.new_stock_analyse));
			intents.putExtras(bundles);
			intents.setClass(this.getActivity(), BrowserActivity.class);
			startActivity(intents);
			break;
		case R.id.set_clock: //设置闹钟
			final Intent intent2=new Intent();
			intent2.setClass(this.getActivity(), TimeClockApplyActivity.class);
			startActivity(intent2);
			break;
		// The click arrives after the checkbox has toggled, so isChecked is already the new state.
		// Select-all marks every row, including rows with a zero limit, unlike the automatic
		// preselection after loading.
		case R.id.isallcheck: //全选事件
			if (mCheckBox.isChecked()) {
				setAllCheck(mSingleInfos);
			} else {
				setAllCancel();
			}
			break;
		}
	}


	/**
	 * The dialog cannot be dismissed by back or outside touch, so the user must pick either
	 * submit, which sends the batch, or cancel, which does nothing.
	 */
	private void showDetailInfo(final String msg,final List<ConBondOrder> conBondOrderList) {
		final BaseDialog baseDialog=new BaseDialog();
		baseDialog.setTitle("批量申购信息确认");
		baseDialog.setContent(msg);
		baseDialog.setConfirm("申购", new BaseDialog.ActionListener() {
			@Override
			public void onListener() {
				sendBatchEntrust(conBondOrderList);
			}
		});
		baseDialog.setCancel(getString(R.string.cancel), new BaseDialog.ActionListener() {
			@Override
			public void onListener() {
			}
		});
		baseDialog.setCancelable(false);
		baseDialog.show(this.getActivity());
	}
	/**
	 * Two passes over the same list keep the same order, so conBondOrderList[j] and
	 * mSendStockList[j] refer to the same stock. If nothing is checked, mSendStockList is still
	 * replaced by an empty array but no dialog appears. Each confirmation line reads name, code
	 * and quantity separated by four spaces.
	 */
	private void checkSubmit() {
		if (this.mSingleInfos != null && this.mSingleInfos.size() > 0) {
			final List<ConBondOrder> conBondOrderList = new ArrayList<ConBondOrder>();
			for (int i = 0; i < this.mSingleInfos.size(); i++) {
				if (this.mSingleInfos.get(i).isChecked()) {
					conBondOrderList.add(this.mSingleInfos.get(i));
				}
			}
			this.mSendStockList = new int[conBondOrderList.size()];
			for(int i=0,j=0;i < this.mSingleInfos.size();i++){
				if(this.mSingleInfos.get(i).isChecked()){
					this.mSendStockList[j]=i;
					j++;
				}
			}


			if (conBondOrderList.size() != 0) {
				final List<String> show = new ArrayList<String>();
				for (int i = 0; i < conBondOrderList.size(); i++) {
					ConBondOrder order = (ConBondOrder) conBondOrderList.get(i);
					show.add(order.getName() + "    " + order.getCode() + "    " + order.getApplyCount());
				}
				StringBuffer sBuffer = new StringBuffer();
				for (String str : show) {
					sBuffer.append(str + "\n");
				}
				sBuffer.append("\n确认是否申购?");
				this.showDetailInfo(sBuffer.toString(), conBondOrderList);
			}
		}
	}
	/**
	 * Places the caret near the touch point by scaling the touch x against the text's pixel width.
	 * For example, text "1000" 80px wide, left padding 10 and rowx 50 give (40/80)*4 = 2. The
	 * result is clamped to [0, length], and empty text returns early.
	 */
	public void changeSelection(final float rowx, final EditText edt) {
		if ((edt.getText() == null) || (edt.getText().toString().equals(""))) {
			return;
		}
		final int textWidth = BaseFuction.stringWidthWithSize(edt.getText().toString(), edt.getTextSize());
		int selection = (int) ((rowx - edt.getPaddingLeft()) / textWidth * edt.getText().toString().length());
		if (selection > edt.getText().toString().length()) {
			selection = edt.getText().toString().length();
		}
		if (selection < 0) {
			selection = 0;
		}
		edt.setSelection(selection);
	}
	/**
	 * 查询额度
	 */
	private void sendNewStockEd() {
		// The quota query uses a different function code for margin accounts; its response drives
		// the next step in handleResponse.
		final String function = TradeHelper.accountType==TradeHelper.TYPE_MARGIN ? "12558" : "12556";
		QueryResult2 result=TradeHelper.createRequest(function);
		DelegatePacket dpk = new DelegatePacket(result.build());
		request_ed = new RequestPacket(new DelegatePacket[] { dpk });
		this.registRequestListener(request_ed);
		this.sendRequest(request_ed, true);
	}

	/**
	 * 查询可申购的新股列表
	 */
	private void sendXGRL() {
		// Does nothing when not logged in, so the list stays as it was; the empty fields ask the
		// server to return those columns.
		if (!TradeHelper.isLoggedIn()) {
			return;
		}
		final String function = TradeHelper.accountType==TradeHelper.TYPE_MARGIN ? "12938" : "12924";
		QueryResult2 result=TradeHelper.createRequest(function);
		result.put("1036", "");
		result.put("1022", "");
		result.put("1023", "");
		result.put("1206", "");
		result.put("1277", "");
		result.put("2315","4");
		result.put("1972", "");
		DelegatePacket dpk = new DelegatePacket(result.build());
		this.request_query	= new RequestPacket(new DelegatePacket[] { dpk });
		this.registRequestListener(this.request_query);
		this.sendRequest(this.request_query, true);
	}

	/**
	 * 批量申购选中的新股
	 */
	private void sendBatchEntrust(final List<ConBondOrder> conBondOrderList) {
		// Builds one batch with an item per order in list order. The stock category read from
		// dataHolder also selects the holder account, and the price and quantity come from the
		// order as the user left it.
		final String function = TradeHelper.accountType==TradeHelper.TYPE_MARGIN ? "18402" : "18400";

		QueryResult2 result=TradeHelper.createRequest(function);
		result.beginBatch(conBondOrderList.size());
		for (int i = 0; i < conBondOrderList.size(); i++) {
			final String stocklb=this.dataHolder.getString(conBondOrderList.get(i).getIndex(), "1021");
			result.beginItem(i);
			result.putItem("1021", stocklb).putItem("1019", TradeHelper.getHolderAccount(stocklb)).putItem("1036", conBondOrderList.get(i).getCode()).putItem("1041",
					conBondOrderList.get(i).getPrice())
			.putItem("1040", conBondOrderList.get(i).getApplyCount()).putItem("2315", "4");
			result.endItem(i);
		}
		result.endBatch(conBondOrderList.size());
		DelegatePacket dpk = new DelegatePacket(result.build());
		this.request_entrust = new RequestPacket(new DelegatePacket[] { dpk });
		this.registRequestListener(this.request_entrust);
		this.sendRequest(this.request_entrust, true);
	}

	/**
	 * Confirming finishes the hosting activity, so a new batch needs a fresh screen; the dialog
	 * cannot be cancelled.
	 */
	private void showResultDialog(final SpannableStringBuilder ssb) {
		final BaseDialog baseDialog = new BaseDialog();
		baseDialog.setTitle("申购结果");
		baseDialog.setContent(ssb);
		baseDialog.setCancelable(false);
		baseDialog.setConfirm("好的", new BaseDialog.ActionListener() {
			@Override
			public void onListener() {
				getActivity().finish();// 关闭申购界面
			}
		});
		baseDialog.show(this.getActivity());
	}

	/**
	 * A null response is passed to the base class and then ignored; every other response is parsed
	 * once and routed by request identity.
	 */
	@Override
	public void handleResponse(final Request2 request,final Response2 response) {
		super.handleResponse(request, response);
		if (response == null) {
			return;
		}
		QueryResult2 result = QueryResult2.parse(((ResponsePacket2) response).getDelegatePacket().getData());
		if (request == this.request_query) {
			if (result.isSuccess()) {
				int cnt = result.getRowCount();
				// A new list is created before the row count is checked, so an empty result also
				// drops the previous rows from mSingleInfos.
				this.mSingleInfos = new ArrayList<ConBondOrder>();
				if(cnt==0){
					mLinearTip.setVisibility(View.VISIBLE);
					mCheckBox.setEnabled(false);
					mNorecord.setVisibility(View.INVISIBLE);
					mTimeLinerTip.setVisibility(View.GONE);
					return;
				}else{
					mNorecord.setVisibility(View.GONE);
					mLinearTip.setVisibility(View.GONE);
					mTimeLinerTip.setVisibility(View.VISIBLE);
				}
				dataHolder = result;
				for (int i = 0; i < cnt; i++) {
					ConBondOrder order = new ConBondOrder();
					order.setIndex(i);
					// Missing name, code and category fields become empty strings instead of null,
					// so the list and confirmation text never show "null".
					order.setName(result.getString(i, "1037") == null ? "" : result.getString(i, "1037").trim());// 股票名称
					order.setCode(result.getString(i, "1036") == null ? "" : result.getString(i, "1036").trim());// 代码
					if (result.getString(i, "1116") == null) {// 最新价
						order.setPrice("");
					} else {
						// The latest price is shown with two decimals; for example "12.3456"
						// becomes "12.35".
						float f = Functions.parseFloat(result.getString(i, "1116"));
						DecimalFormat df = new DecimalFormat("0.00");
						order.setPrice(df.format(f));
					}
					order.setType(result.getString(i, "1021") == null ? "" : result.getString(i, "1021").trim());// 证券类别
					// The usable limit is the smaller of fields 2323 and 6138, with missing values
					// taken as "0". For example "5000" and "3000" give "3000". getMin returns null
					// for non-numeric text, which is then replaced by "0".
					String str = this.getMin(result.getString(i, "2323") == null ? "0" : result.getString(i, "2323").trim(),
							result.getString(i, "6138") == null ? "0" : result.getString(i, "6138").trim());// 可申购额度
					if (str == null) {
						str = "0";
					}
					order.setApplyLimit(str);
					// The quantity starts equal to the limit, so a user who edits nothing
					// subscribes for the full amount.
					order.setApplyCount(order.getApplyLimit());// 申购时输入的数量与可申购额度相等
					this.mSingleInfos.add(order);
				}
				// The adapter is created on the first load; later loads reuse it and scroll back
				// to the top.
				if (this.adapter == null) {
					this.adapter = new MyAdapter();
					this.mListView.setAdapter(this.adapter);
				} else {
					this.adapter.notifyDataSetChanged();
					this.mListView.scrollTo(0, 0);
				}
				// Only rows whose limit parses to non-zero are preselected; the header box is
				// checked only if that covers every row.
				this.setAllCheckExceptNoLimit(this.mSingleInfos);
				if (isAllCheck()) {
					mCheckBox.setChecked(true);
				} else {
					mCheckBox.setChecked(false);
				}
			} else {
				Toast t = Toast.makeText(getActivity(), result.getMessage(), Toast.LENGTH_SHORT);
				t.setGravity(Gravity.CENTER, 0, 0);
				t.show();
			}
		} else if (request == this.request_entrust) {
			// The header line is also used as the running text in str, whose length gives the
			// start offset of each appended segment.
			String str = "您当前申购额度为：" + Functions.nonNull(this.applyResult) + "\n";
			if (result.isSuccess()) {
				int count = result.getRowCount();
				// An empty batch result shows no dialog and leaves the selections as they are.
				if (count == 0) {
					return;
				}
				SpannableStringBuilder ssb = new SpannableStringBuilder(str);
				for (int i = 0; i < count; i++) {
					String code = this.mSingleInfos.get(this.mSendStockList[i]).getCode();
					String name = this.mSingleInfos.get(this.mSendStockList[i]).getName();
					String status = result.getString(i, "6146");
					String msg = result.getString(i, "6147");
					// Status "0" adds a red failure line with the reason, and "1" adds a gold
					// success line; any other status adds nothing for that row.
					if (status.equals("0")) {
						String values = "    " + name + "(" + code + ")    申购失败\n" + "原因：" + msg + "\n";
						Drawable drawable = getResources().getDrawable(R.drawable.dialog_fail);
						drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
						ImageSpan span = new ImageSpan(drawable, ImageSpan.ALIGN_BASELINE);
						ssb.append(values);
						// The icon span replaces the two leading spaces of the new segment. For
						// example, with 20 characters already present the icon covers offsets 20
						// to 22, and the color covers the whole segment. str is extended
						// afterwards so the next offsets line up with ssb.
						ssb.setSpan(span, str.length(), str.length() + 2, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
						ssb.setSpan(new ForegroundColorSpan(Color.RED),str.length(),str.length()+values.length(),Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
						str = str + values;
					} else if (status.equals("1")) {
						String values = "    " + name + "(" + code + ")    申购成功!\n";
						Drawable drawable = getResources().getDrawable(R.drawable.dialog_right);
						drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
						ImageSpan span = new ImageSpan(drawable, ImageSpan.ALIGN_BASELINE);
						ssb.append(values);
						ssb.setSpan(span, str.length(), str.length() + 2, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
						ssb.setSpan(new ForegroundColorSpan(Color.parseColor("#dcaf15")), str.length(), +str.length() + values.length(),
								Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
						str = str + values;
					}
				}
				// After a result, all rows and the header box are unchecked before the dialog
				// appears.
				this.setAllCancel();
				mCheckBox.setChecked(false);
				showResultDialog(ssb);
			} else {
				// On a failed batch the server message is appended to the header, and the red span
				// is placed where indexOf finds it.
				String msg = result.getMessage();
				str += msg;
				int cuIndex = str.indexOf(msg);
				SpannableStringBuilder ssb = new SpannableStringBuilder(str);
				ssb.setSpan(new ForegroundColorSpan(Color.RED), cuIndex, cuIndex + msg.length(),
						Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
				showResultDialog(ssb);
			}
		} else if (request == this.request_ed) {
			// The list query is sent before the success check, so the stock list still loads when
			// the quota query fails.
			this.sendXGRL();// 接着查询可申购的新股列表
			if (!result.isSuccess()) {
				Toast toast = Toast.makeText(getActivity(), result.getMessage(), Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
				return;
			}
			int cnt = result.getRowCount();
			String shszFuEd = "";
			String shszEd = "";
			String techEd = "";
			if (cnt > 0) {
				for (int i = 0; i < cnt; i++) {
					String lb = Functions.nonNull(result.getString(i, "1021")).trim();
					// Category "3" rows give the Shanghai quota and the tech board quota, and
					// category "2" rows give the Shenzhen quota; a later row of the same category
					// overwrites an earlier one.
					if (lb.equals("3")) {// 沪市的非约定式申购的可用额度
						shszFuEd = Functions.nonNull(result.getString(i, "1060")).trim();
						techEd = Functions.nonNull(result.getString(i, "6288")).trim();
					} else if (lb.equals("2")) {// 深市的非约定式申购的可用额度
						shszEd = Functions.nonNull(result.getString(i, "1060")).trim();
					}
				}
			}
			// Quotas that are empty are shown as "0股", but in applyResult they appear as "-"; the
			// hint string with three slots is used only when the tech board is available.
			mShValue.setText(TextUtils.isEmpty(shszFuEd) ? "0股" : shszFuEd + "股");
			mSzValue.setText(TextUtils.isEmpty(shszEd) ? "0股" : shszEd + "股");
			mTechValue.setText(TextUtils.isEmpty(techEd) ? "0股" : techEd + "股");
			if (TradeHelper.hasTechBoard()) {
				applyResult = getResources().getString(R.string.new_stock_apply_max_hint_with_technology,
						TextUtils.isEmpty(shszFuEd) ? "-" : shszFuEd,
						TextUtils.isEmpty(shszEd) ? "-" :shszEd,
						TextUtils.isEmpty(techEd) ? "-" : techEd);
			}else{
				applyResult = getResources().getString(R.string.new_stock_apply_max_hint,
						TextUtils.isEmpty(shszFuEd) ? "-" : shszFuEd,
						TextUtils.isEmpty(shszEd) ? "-" :shszEd);
			}

		}
	}
	private void decodeArguments(Bundle bundle) {

	}
	/**
	 * Holds one row's views so a recycled row skips the findViewById calls.
	 */
	private class ViewHolder {
		TextView nameView;// 股票名称
		CheckBox checkBox;// 勾
		TextView codeView;// 代码
		TextView priceView;// 价格
		TextView avaNumView;// 额度
		EditText numEdit;// 要申购的额度
		ImageView triangleImage;
	}

	// 文本框改变事件
	class MTextWatcher implements TextWatcher {
		/**
		 * One watcher per row view; pos is repointed in getView before setText, so the text set
		 * while binding writes the same value back into the correct order.
		 */
		int pos;
		public void setPosition(int position) {
			this.pos=position;
		}
		public void onTextChanged(final CharSequence s,final int start,final int before,final int count) {
		}
		public void beforeTextChanged(final CharSequence s,final int start,final int count,final int after) {
		}
		public void afterTextChanged(final Editable s) {
			mSingleInfos.get(this.pos).setApplyCount(s.toString());
		}
	}

	// 选中事件
	class MyOnCheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
		/**
		 * Also fires when getView calls setChecked, which is why pos is set just before it. It
		 * keeps the header box in step, and setChecked on the header does not trigger its click
		 * handler, so there is no loop back into setAllCheck.
		 */
		int pos;
		public void setPosition(int position) {
			this.pos=position;
		}
		@Override
		@SensorsDataInstrumented
		public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
			SensorsDataAutoTrackHelper.trackViewOnClick(buttonView);
			mSingleInfos.get(this.pos).setChecked(isChecked);
			if (isAllCheck()) {
				mCheckBox.setChecked(true);
			} else {
				mCheckBox.setChecked(false);
			}
			adapter.notifyDataSetChanged();
		}
	}
	// listview适配器
	class MyAdapter extends BaseAdapter {
		/**
		 * index and rowx remember the row and x position of the last tap on a quantity field, so
		 * that after a refresh rebuilds the rows, that field gets focus and its caret back.
		 */
		private int index = -1;
		private float rowx = -1;
		@Override
		public int getCount() {
			return mSingleInfos.size();
		}
		@Override
		public Object getItem(int position) {
			return mSingleInfos.get(position);
		}
		@Override
		public long getItemId(int position) {
			return position;
		}
		/**
		 * Rows are recycled through convertView. Each row's listener objects are stored as tags
		 * keyed by view ids, so a reused row keeps the same watcher and listener, which are only
		 * repointed to the new position.
		 */
		@Override
		public View getView(final int position,View convertView, ViewGroup parent) {
			LayoutInflater inflater = getLayoutInflater(null);
			ViewHolder holder;
			MyOnCheckedChangeListener checkchangeListner;
			MTextWatcher textWatcher;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.onekey_item, null);
				holder = new ViewHolder();
				holder.checkBox = (CheckBox) convertView.findViewById(R.id.checkItem);
				holder.nameView = (TextView) convertView.findViewById(R.id.tv_name);
				holder.codeView = (TextView) convertView.findViewById(R.id.tv_code);
				holder.priceView = (TextView) convertView.findViewById(R.id.tv_price);
				holder.avaNumView = (TextView) convertView.findViewById(R.id.tv_avanum);
				holder.numEdit = (EditText) convertView.findViewById(R.id.et_num);
				holder.triangleImage = (ImageView) convertView.findViewById(R.id.img_tringle);
				checkchangeListner = new MyOnCheckedChangeListener();
				holder.checkBox.setOnCheckedChangeListener(checkchangeListner);
				textWatcher = new MTextWatcher();
				holder.numEdit.addTextChangedListener(textWatcher);
				convertView.setTag(holder);
				convertView.setTag(holder.checkBox.getId(), checkchangeListner);
				convertView.setTag(holder.numEdit.getId(), textWatcher);
			} else {
				holder=(ViewHolder) convertView.getTag();
				checkchangeListner=(MyOnCheckedChangeListener) convertView.getTag(holder.checkBox.getId());
				textWatcher=(MTextWatcher)
						convertView.getTag(holder.numEdit.getId());
			}
			// Returns the row without binding when the list is shorter than the requested
			// position.
			if (mSingleInfos == null || mSingleInfos.size() <= position) {
				return convertView;
			}
			holder.nameView.setText(mSingleInfos.get(position).getName());
			holder.codeView.setText(mSingleInfos.get(position).getCode());
			holder.priceView.setText(mSingleInfos.get(position).getPrice());
			holder.avaNumView.setText(mSingleInfos.get(position).getApplyLimit());
			textWatcher.setPosition(position);
			// The listener returns false so the EditText still handles the touch normally; it only
			// records the row and x position when the finger lifts.
			holder.numEdit.setOnTouchListener(new View.OnTouchListener() {
				@SuppressLint("ClickableViewAccessibility")
				@Override
				public boolean onTouch(View arg0, MotionEvent event) {
					if (event.getAction() == MotionEvent.ACTION_UP) {
						index = position;
						rowx = event.getX();
					}
					return false;
				}
			});
			// Focus is cleared on every bind and requested again only for the last tapped row, so
			// a recycled view does not keep focus for the wrong stock.
			holder.numEdit.clearFocus();
			if (index != -1 && index == position) {
				holder.numEdit.requestFocus();
			}
			final ViewHolder focusHolder = holder;
			holder.numEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
				@Override
				public void onFocusChange(View arg0, boolean arg1) {
					if (arg1) {
						focusHolder.triangleImage.setVisibility(View.GONE);
					} else {
						focusHolder.triangleImage.setVisibility(View.VISIBLE);
					}
				}
			});
			holder.numEdit.setText(mSingleInfos.get(position).getApplyCount());

			if (index != -1 && index == position) {
				changeSelection(rowx, holder.numEdit);
			}
			checkchangeListner.setPosition(position);
			holder.checkBox.setChecked(mSingleInfos.get(position).isChecked());
			// Unchecked rows cannot be edited and always show the triangle; checked rows hide it
			// only while focused.
			holder.numEdit.setEnabled(mSingleInfos.get(position).isChecked());
			if (!holder.numEdit.isEnabled()) {
				holder.triangleImage.setVisibility(View.VISIBLE);
			}
			return convertView;
		}
	}
	/**
	 * A null or empty list is ignored; otherwise every row is checked and the list refreshed.
	 */
	private void setAllCheck(List<ConBondOrder> list) {
		if (list == null || list.size() == 0) {
			return;
		}
		for (int i = 0; i < list.size(); i++) {
			list.get(i).setChecked(true);
		}
		this.adapter.notifyDataSetChanged();
	}
	/**
	 * Rows whose limit parses to 0 are left unchanged rather than unchecked, so this only adds
	 * selections.
	 */
	private void setAllCheckExceptNoLimit(List<ConBondOrder> list) {
		if (list == null || list.size() == 0) {
			return;
		}
		for (int i = 0; i < list.size(); i++) {
			if (Functions.parseFloat(list.get(i).getApplyLimit()) != 0.0f) {
				list.get(i).setChecked(true);
			}
		}
		this.adapter.notifyDataSetChanged();
	}

	/**
	 * 是否都被选中
	 */
	private boolean isAllCheck() {
		// Returns false for a missing or empty list, so the header box stays unchecked when there
		// are no rows.
		if (this.mSingleInfos == null || this.mSingleInfos.size() == 0) {
			return false;
		}

		for (int i = 0; i < this.mSingleInfos.size(); i++) {
			if (!this.mSingleInfos.get(i).isChecked()) {
				return false;
			}
		}
		return true;
	}
	/**
	 * Clears every row's selection and refreshes the list; a missing or empty list is ignored.
	 */
	private void setAllCancel() {
		if (this.mSingleInfos == null || this.mSingleInfos.size() == 0) {
			return;
		}

		for (int i = 0; i < this.mSingleInfos.size(); i++) {
			this.mSingleInfos.get(i).setChecked(false);
		}
		this.adapter.notifyDataSetChanged();
	}
	/**
	 * Compares the values numerically but returns the original string. It returns null when either
	 * value is null, empty or not a number, and on a tie it returns s.
	 */
	public String getMin(final String s,final String t) {
		if (s == null || s.equals("") || t == null || t.equals("")) {
			return null;
		}
		double sd = 0;
		double td = 0;
		try {
			sd = Double.parseDouble(s);
			td = Double.parseDouble(t);
		} catch (final Exception e) {
			return null;
		}
		if (sd > td) {
			return t;
		} else {
			return s;
		}
	}

}

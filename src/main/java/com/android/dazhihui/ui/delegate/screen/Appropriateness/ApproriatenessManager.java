package com.android.dazhihui.ui.delegate.screen.Appropriateness;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.dazhihui.R;
import com.android.dazhihui.network.NetworkManager;
import com.android.dazhihui.network.packet.Request2;
import com.android.dazhihui.network.packet.ResponseListener2;
import com.android.dazhihui.network.packet.Response2;
import com.android.dazhihui.network.packet.RequestPacket;
import com.android.dazhihui.network.packet.ResponsePacket2;
import com.android.dazhihui.ui.delegate.model.DataBuffer;
import com.android.dazhihui.ui.delegate.model.DelegatePacket;
import com.android.dazhihui.ui.delegate.model.QueryResult2;
import com.android.dazhihui.ui.delegate.model.TradeHelper;
import com.android.dazhihui.push.PushManager;
import com.android.dazhihui.ui.delegate.screen.trade.SignProtocol;
import com.android.dazhihui.ui.screen.BrowserActivity;
import com.android.dazhihui.ui.widget.BaseDialog;
import com.android.dazhihui.ui.widget.ProtocolContentBaseDialog;
import com.android.dazhihui.ui.widget.webview.DzhWebView;
import com.android.dazhihui.util.Functions;
import com.android.dazhihui.util.Util;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.text.NumberFormat;
import java.util.ArrayList;

public class ApproriatenessManager implements ResponseListener2 {
	public interface ApproriatenessListener {
		void approriatenessSuccess(String message); //适当性验证过程成功完成，message为结果文本信息
		void approriatenessFailByError(String errorstr); //适当性验证过程中出错，string为错误信息
		void approriatenessFailByNetwork(); //适当性验证过程中，网络出错

		void approriatenessShowRequestDialog(); //正在请求数据，显示等待框
		void approriatenessDismissRequestDialog(); //数据请求完毕，关闭等待框
	}
	
	private static ApproriatenessManager sInstance; //主实例
	private static ApproriatenessManager sSecondaryInstance; //另一个独立实例
	
	private Activity activity;
	private ApproriatenessListener listener;
	
	private RequestPacket assessRequest; //请求测评的网络请求
	private RequestPacket checkRequest; //请求适当性检查网络请求
	
	//请求时上送的参数
	private String accountId; //客户交易账号
	private String exchangeCode; //交易市场代码
	private String businessType; //业务类型
	private String assessVersion = "1"; //当前使用的测评工具版本
	private String channelCode; //渠道代码
	private String productId; //产品代码
	private String extraParam; //会话保持信息
	private String requestFlag; //本次请求标志
	
	//返回信息
	private String stage; //验证阶段
	private String stepType; //1-风险承受能力等级验证 2-投资品种验证 3-投资期限验证
	private String adaptResult; //适当性检查结果
	private int resultCode; //适当性验证结果码
	private String message; //提示信息
	//部分适当性检查部分结果（如果某项不匹配则返回对应的值0，否则返回1）
	private String riskToleranceFlag; //风险承受能力等级
	private String investVarietyFlag; //投资品种
	private String investTermFlag; //投资期限
	private String maxLossFlag; //最大亏损比率
	private String expectedReturnFlag; //预期收益
	
	private String investVariety; //投资品种
	private String investTerm; //投资期限
	private String riskTolerance; //风险承受能力等级
	private String maxLossRatio; //最大亏损比率
	private String productExpectedReturn; //预期收益
	
	//个人信息
	private String customerName; //投资者名称
	private String customerAccount; //投资者代码
	private String branchName; //开户营业部名称
	private String expectedReturn; //个人预期收益
	
	//产品风险信息
	private String productName; //产品名称
	private String productCode; //产品代码
	private String productRiskLevel; //产品风险等级
	private String productVariety; //产品品种
	private String productInvestTerm; //产品投资期限
	
	//风险项
	private String itemNames; //风险项标题，以'\x02'分开
	private String itemContents; //风险项内容，以'\x02'分开
	private String itemTypes;//风险项类型，以'\x02'分开
	
	//各风险项阅读倒计时秒数，以'\x02'分开
	private String extraInfo = "";
	
	//适当性检查成功的提示信息
	private String successInfo; //适当性检查成功的提示信息
	
	//------------------------------------------------------------
	
	private ApproriatenessManager() {}
	
	public static ApproriatenessManager getInstance() {
		if (sInstance == null) sInstance = new ApproriatenessManager();
		return sInstance;
	}

	public static ApproriatenessManager getSecondaryInstance() {
		if (sSecondaryInstance == null) sSecondaryInstance = new ApproriatenessManager();
		return sSecondaryInstance;
	}
	
	//启动适当性检查流程，成功或失败都会给Listener的回调方法
	public void startCheck(Activity activity, ApproriatenessListener listener, String accountId, String exchangeCode, 
			String businessType, String channelCode, String productId, String requestFlag) {
		if (listener == null) return;
		
		if(!isCurrentListener(listener)) reset();
		
		this.activity = activity;
		this.listener = listener;
		
		this.accountId = Functions.nonNull(accountId);
		this.exchangeCode = Functions.nonNull(exchangeCode); 
		this.businessType = Functions.nonNull(businessType); 
		this.channelCode = Functions.nonNull(channelCode); 
		this.productId = Functions.nonNull(productId); 
		this.requestFlag = Functions.nonNull(requestFlag);
		
		//第一次启动适当性检查
		if (stage == null) {
			requestAssessment();
		}
		//适当性检查进行到途中，继续
		else {
			continueFlow();
		}
		
		return;
	}
	
	//释放资源
	public void reset() {
		
		//重置可能会被本模块赋值的属性，以备下次适当性检查使用
		navigated = false;
		
		riskToleranceFlag = null;
		investVarietyFlag = null;
		investTermFlag = null;
		maxLossFlag = null;
		expectedReturnFlag = null;
		
		investVariety =null;
		investTerm =null;
		riskTolerance =null;
		maxLossRatio =null;
		productExpectedReturn =null;
		
		customerName =null;
		customerAccount =null;
		branchName =null;
		expectedReturn =null;
		
		productName =null;
		productCode =null;
		productRiskLevel =null;
		productVariety =null;
		productInvestTerm =null;
		
		itemNames =null;
		itemContents =null;
		itemTypes =null;
		
		stage =null;
		stepType =null;
		successInfo =null;
		message =null;
		extraParam =null;
		assessVersion = "1";
		extraInfo = "";
		
		if (riskItems != null) riskItems = null;
	}
	
	//彻底释放资源
	public void release() {
		listener = null;
		activity = null;
		reset();
	}
	
	public boolean isCurrentListener(ApproriatenessListener listener) {
		return listener == this.listener;
	}

	public boolean isBoundTo(ApproriatenessListener listener) {
		return isCurrentListener(listener);
	}

	public void check(Activity activity, ApproriatenessListener listener, String accountId, String exchangeCode,
			String businessType, String channelCode, String productId, String requestFlag) {
		startCheck(activity, listener, accountId, exchangeCode, businessType, channelCode, productId, requestFlag);
	}
	
	/**
	 * 适当性检查后续确认工作，主动调用该方法结束当前流程适当性检查过程
	 * @param productId 产品编号
	 */
	public void startPostCheck(String productId){
		activity = null;
		listener = null;
		this.requestFlag = "0";		
		requestCheck(productId,true);
	}
	
	/**
	 * 适当性测评调用，不会回调listener
	 * @param productId 产品代码，可为空
	 * @param encryptType 可为空
	 * @param publicKey 可为空
	 * @param businessType 可为空
	 */
	public void updateAssessment(String productId, String encryptType, String publicKey, String businessType, String prodCode) {
		if (!TradeHelper.isLoggedIn()) return;
		listener = null;
		activity = null;
		sendUpdateRequest(productId, encryptType, publicKey, businessType, prodCode);
	}
	
	private boolean navigated;
	
	/**
	 * 是否已跳转到其他页面（浏览器、测评或协议签署页面）
	 */
	public boolean isNavigated() {
		return navigated;
	}

	public boolean isWaiting() {
		return isNavigated();
	}

	public boolean hasPendingResult() {
		return isNavigated();
	}

	public void resume() {
		continueFlow();
	}

	public void resumePending() {
		continueFlow();
	}
	
	//--发送请求------------------------------------------------------
		
	private void requestAssessment() {
		QueryResult2 query = TradeHelper.createRequest("22012");
		query.put("1036", accountId); 
		query.put("1021", exchangeCode); 
		query.put("1019", businessType);
		query.put("1396",	assessVersion);
		query.put("1738", channelCode);
		query.put("1026", productId);
		query.put("2315", requestFlag);//本次请求标志
		query.put("9006", "");
		DelegatePacket[] rp = { new DelegatePacket(query.build()) };
		assessRequest = new RequestPacket(rp);
		assessRequest.setListener(this);
		NetworkManager.getInstance().sendRequest(assessRequest);
		
		if (listener != null && activity != null && !activity.isFinishing()) {
			listener.approriatenessShowRequestDialog();
		}
	}
	
	private void requestCheck(String productId, boolean ignoreExtraInfo) {
		QueryResult2 query = TradeHelper.createRequest("22010");
		query.put("1026", productId);//待请求合同编码      可空
		query.put("9006", "");
		query.put("2315", requestFlag);//本次请求标志
		
		if (extraParam != null) {
			query.put("1800", extraParam);
		}
		
		//验证程序中划转后重新发起查询则清空会话保持信息
		if (ignoreExtraInfo) {
			String brokerStr = TradeHelper.getBrokerId();
			if (brokerStr.equals("58")) {
				query.put("1800", "");
			}
		}
		
		DelegatePacket[] rp = { new DelegatePacket(query.build()) };
		checkRequest = new RequestPacket(rp);
		checkRequest.setListener(this);
		checkRequest.setTag(Boolean.valueOf(ignoreExtraInfo));
		NetworkManager.getInstance().sendRequest(checkRequest);
		
		if (listener != null && activity != null && !activity.isFinishing()) {
			listener.approriatenessShowRequestDialog();
		}
	}
	
	private void sendUpdateRequest(String productId, String encryptType, String publicKey, String businessType, String prodCode){
		QueryResult2 query = TradeHelper.createRequest("22010");
		query.put("9006", "");
		if(productId!=null){
			this.productId = productId;
			query.put("1026", productId);//待请求合同编码      可空
		}
		if (encryptType != null) {
			query.put("1800",encryptType);
		}
		if (publicKey != null) {
			query.put("1552",publicKey);
		}
		if (businessType != null) {
			query.put("2315",businessType);
		}
		if (prodCode != null) {
			query.put("1864",prodCode);
		}
		DelegatePacket[] rp = { new DelegatePacket(query.build()) };
		checkRequest = new RequestPacket(rp);
		checkRequest.setListener(this);
		checkRequest.setTag(Boolean.valueOf(true));
		NetworkManager.getInstance().sendRequest(checkRequest);
	}
	
	//--网络请求返回------------------------------------------------------
	
	public void continueFlow() {
		navigated = false;
		//走到相应的返回
		if (stage == null || listener == null) return;
		
		//当前 处于 客观对答题阶段
		if (stage.equals("0")) {
			//当前用户为被过滤用户
			if (stepType.equals("1")) {
				//重新查询适当性检查信息（风险等级）
				requestCheck("3", false);
			}
			//当前用户为投资品种被过滤用户
			else if (stepType.equals("2")) {
				//重新查询适当性检查信息（投资品种）
				requestCheck("4", false);
			}
			//当前用户为投资期限被过滤用户
			else if (stepType.equals("3")) {
				//重新查询适当性检查信息（投资期限）
				requestCheck("5", false);
			}
			else {
				reset();
				if (listener != null && activity != null && !activity.isFinishing())//无数据返回或数据异常，出现提示框，关闭整个查询流程界面
					listener.approriatenessFailByError(null);
				return;
			}
		}
		
		//当前 处于 测评后阶段
		else if (stage.equals("1")) {
			//重新请求测评
			requestAssessment();
		}
		
		//如果已经测评过并且是被过滤用户，则先重新请求适当性检查再弹出界面
		else if (stage.equals("2")) {
			//当前用户为被过滤用户
			if (stepType.equals("1")) {
				//重新查询适当性检查信息（风险等级）
				requestCheck("3", false);
			}
			//当前用户为投资品种被过滤用户
			else if (stepType.equals("2")) {
				//重新查询适当性检查信息（投资品种）
				requestCheck("4", false);
			}
			//当前用户为投资期限被过滤用户
			else if (stepType.equals("3")) {
				//重新查询适当性检查信息（投资期限）
				requestCheck("5", false);
			}
			else {
				//弹出界面
				showResult();
			}
		}
		
		//当前处于适当性检查阶段，并且适当性检查已经完成
		else if (stage.equals("3")) {
			showResult();
		}
	}
	
	@Override
	public void handleResponse(Request2 request, Response2 response) {
		DelegatePacket in = ((ResponsePacket2)response).getDelegatePacket();
		if (!DelegatePacket.checkConnected(in, PushManager.getInstance().getSession())) return; 
		DataBuffer.record(in.getBody());
		QueryResult2 result = QueryResult2.parse(in.getBody());
		
		if (listener != null && activity != null && !activity.isFinishing())
			listener.approriatenessDismissRequestDialog();
		
		if (request == assessRequest) {
			if (result.isSuccess()) {
				assessVersion = Functions.nonNull(result.getString(0,"1396")).trim(); //测评工具版本号
				stage = Functions.nonNull(result.getString(0, "1796")).trim(); //验证阶段
				adaptResult = Functions.nonNull(result.getString(0, "6226")).trim(); //适当性检查结果 1 匹配 0 无法匹配
				stepType = Functions.nonNull(result.getString(0, "6221")).trim(); //1-风险承受能力等级验证 2-投资品种验证 3-投资期限验证
				extraParam = result.getString(0, "1800"); //会话保持信息
				message = Functions.nonNull(result.getString(0, "1208")); //提示信息
				
				riskToleranceFlag = result.getString(0, "6212");
				investVarietyFlag = result.getString(0, "6214");
				investTermFlag = result.getString(0, "6215");
				maxLossFlag = result.getString(0, "6216");
				expectedReturnFlag = result.getString(0, "6223");
				
				investVariety = Functions.nonNull(result.getString(0, "6080"));
				investTerm = Functions.nonNull(result.getString(0, "6079"));
				riskTolerance = Functions.nonNull(result.getString(0, "1336"));
				maxLossRatio = Functions.nonNull(result.getString(0, "6217"));
				productExpectedReturn = Functions.nonNull(result.getString(0, "6222"));
				
				customerName = Functions.nonNull(result.getString(0, "1018")); //客户姓名
				customerAccount = Functions.nonNull(result.getString(0, "1017")); //客户账号
				branchName = Functions.nonNull(result.getString(0, "1322")); //客户所属营业部
				expectedReturn = Functions.nonNull(result.getString(0, "6231")); //个人预期收益
				
				productName = Functions.nonNull(result.getString(0, "2363")); //产品全称 
				productCode = Functions.nonNull(result.getString(0, "6002")); //产品代码
				productRiskLevel = Functions.nonNull(result.getString(0, "6213")); //产品风险等级
				productVariety = Functions.nonNull(result.getString(0, "6229")); //产品品种
				productInvestTerm = Functions.nonNull(result.getString(0, "6230")); //产品投资期限
				
				itemNames = Functions.nonNull(result.getString(0, "6219")); //风险项标题数组
				itemContents = Functions.nonNull(result.getString(0, "6220")); //风险项内容数组
				itemTypes = Functions.nonNull(result.getString(0, "6224")); //风险项类型数组
				
				title = Functions.nonNull(result.getString(0, "1358")); //提示标题
				resultCode = result.getInt(0, "6040"); //适当性验证结果码
				nextUrl = result.getString(0, "6227"); //配合适当性验证结果码使用
				extraInfo = result.getString(0, "6232");
				//当前处于适当性检查阶段，需重新检查适当性信息
				if (stage.equals("3")) {
					//当前用户为被过滤用户
					if (stepType.equals("1")) {
						//重新查询适当性检查信息（风险等级）
						requestCheck("3", false);
					}
					//当前用户为投资品种被过滤用户
					else if (stepType.equals("2")) {
						//重新查询适当性检查信息（投资品种）
						requestCheck("4", false);
					}
					//当前用户为投资期限被过滤用户
					else if (stepType.equals("3")) {
						//重新查询适当性检查信息（投资期限）
						requestCheck("5", false);
					}
					else{
						//弹出界面
						showResult();
					}
				}
				
				//除stage=3外的所有提示
				//弹框是只有风险文章的形式
				else if (resultCode == 2 || resultCode == 3 || resultCode == 13 || resultCode==14) {
					showRiskDialog();
				}
				//弹出只有产品风险或者机构协议的形式
				else if (resultCode == 1) {
					showSuitabilityDialog(true);
				}
				//弹出选择客观题的形式
				else if (resultCode == 0) {
					showPromptDialog();
				}
				//弹出机构告知书的形式
				else if (resultCode == 11 || resultCode==4) {
					showInfoDialog(TextUtils.isEmpty(title) ? "提示" : title, message, false);
				}
				//弹出风险揭示书的形式
				else if (resultCode == 6 || resultCode == 8) {
					showInfoDialog("提示信息", message, true);
				}
				//弹出基础版风险揭示书或电子合同签署的形式
				else if (resultCode == 16 || resultCode == 15) {
					String titleStr = (resultCode==16)? "电子合同签署":"提示";
					showConfirmDialog(!TextUtils.isEmpty(title) ? title : titleStr, message, true);
				}
				//弹出协议的形式
				else if (resultCode == 20) {
					showProtocolDialog(TextUtils.isEmpty(title) ? "提示" : title, itemContents, Functions.nonNull(itemNames), itemTypes, getExtraValue(0));
				}
				else if (resultCode == 24) {
					showConfirmDialog(TextUtils.isEmpty(title) ? "提示" : title, message, true);
				}
				else {
					if (listener != null && activity != null && !activity.isFinishing())
						listener.approriatenessFailByError("该产品暂不支持交易");//该产品暂不支持交易！
					reset();
				}
			}
			//出错
			else {
				if (listener != null && activity != null && !activity.isFinishing())
					listener.approriatenessFailByError(result.getMessage());
				
				//清空
				reset();
			}
		}
		else if (request == checkRequest) {
			if ((Boolean)checkRequest.getTag()) {
				return;
			}
			//适当性检查成功
			if (result.isSuccess()) {
				successInfo = result.getString(0, "6225");
				if(resultCode == 13){
					showResult();
				}
				else{
					//第一步为客观测试
					if(stage.equals("0")){
						//出错
						if (listener != null && activity != null && !activity.isFinishing()){
							listener.approriatenessFailByError(null);
							
							//清空
							reset();
						}
					}
					else if(stage.equals("2")||stage.equals("3")){
						showResult();
					}
				}
			}
			//出错
			else {
				if (listener != null && activity != null && !activity.isFinishing())
					listener.approriatenessFailByError(result.getMessage());
				
				//清空
				reset();
			}
		}
	}
	
	private void showResult() {
		if (Functions.nonNull(adaptResult).equals("1")) {
			if (listener != null && activity != null && !activity.isFinishing())
				listener.approriatenessSuccess(successInfo);
		}
		else if (Functions.nonNull(adaptResult).equals("0")) {
			if (listener != null && activity != null && !activity.isFinishing())
				listener.approriatenessFailByError("该产品暂不支持交易");//该产品暂不支持交易！
			//清空
			reset();
		}
	}
	
	//--获取阅读倒计时----------------------------------
	
	//获取第index项的阅读倒计时秒数
	private int getExtraValue(int index) {
		if (TextUtils.isEmpty(extraInfo)) return 0;
		
		if(extraInfo.indexOf(String.valueOf('\u0002')) >= 0){
			String[] array = extraInfo.split("\\" + String.valueOf('\u0002'));
			if (index < array.length)
				return Util.getSafeInteger(array[index]);
			else
				return 0;
		}else{
			return Util.getSafeInteger(extraInfo);
		}
	}
	
	//--对话框----------------------------------------------------
	
	private String title;
	private String nextUrl;
	
	private void showRiskDialog() {
		if (activity == null || listener == null) return;
		
		LinearLayout contentView = (LinearLayout)activity.getLayoutInflater().inflate(R.layout.approriateness_risk_dialog1, null);
		TextView tvTip = (TextView)contentView.findViewById(R.id.tv_tip);
		LinearLayout llFxcslx = (LinearLayout)contentView.findViewById(R.id.ll_fxcsnl);
		TextView tvFxcslx = (TextView)contentView.findViewById(R.id.tv_fxcslx);
		ImageView imgFxcslx = (ImageView)contentView.findViewById(R.id.img_fxcslx);
		LinearLayout llTzpz = (LinearLayout)contentView.findViewById(R.id.ll_tzpz);
		TextView tvTzpz = (TextView)contentView.findViewById(R.id.tv_tzpz);
		ImageView imgTzpz = (ImageView)contentView.findViewById(R.id.img_tzpz);
		LinearLayout llTzqx = (LinearLayout)contentView.findViewById(R.id.ll_tzqx);
		TextView tvTzqx = (TextView)contentView.findViewById(R.id.tv_tzqx);
		ImageView imgTzqx = (ImageView)contentView.findViewById(R.id.img_tzqx);
		LinearLayout llYqsy = (LinearLayout)contentView.findViewById(R.id.ll_yqsy);
		TextView tvYqsy = (TextView)contentView.findViewById(R.id.tv_yqsy);
		ImageView imgYqsy = (ImageView)contentView.findViewById(R.id.img_yqsy);
		LinearLayout llZdksl = (LinearLayout)contentView.findViewById(R.id.ll_zdksl);
		TextView tvZdksl = (TextView)contentView.findViewById(R.id.tv_zdksl);
		ImageView imgZdksl = (ImageView)contentView.findViewById(R.id.img_zdksl);
		TextView nameHint=((TextView)contentView.findViewById(R.id.tv_yxks_name));
		
		tvTip.setText(message);
		
		//风险承受能力
		if (Functions.nonNull(riskTolerance).length() == 0) {
			llFxcslx.setVisibility(View.GONE);
		}
		else {
			llFxcslx.setVisibility(View.VISIBLE);
			tvFxcslx.setText(riskTolerance);
			
			if (Functions.nonNull(riskToleranceFlag).equals("0")) {
				imgFxcslx.setImageDrawable(contentView.getResources().getDrawable(R.drawable.not_adapt));
				tvFxcslx.setTextColor(contentView.getResources().getColor(R.color.not_adapt));
			}
			else if (Functions.nonNull(riskToleranceFlag).equals("1")) {
				imgFxcslx.setImageDrawable(contentView.getResources().getDrawable(R.drawable.adapt));
				tvFxcslx.setTextColor(contentView.getResources().getColor(R.color.adapt));
			}
			else {
				imgFxcslx.setVisibility(View.GONE);
			}
		}
		
		//投资品种
		if (Functions.nonNull(investVariety).length() == 0) {
			llTzpz.setVisibility(View.GONE);
		}
		else {
			llTzpz.setVisibility(View.VISIBLE);
			tvTzpz.setText(investVariety);
			
			if (Functions.nonNull(investVarietyFlag).equals("0")) {
				imgTzpz.setImageDrawable(contentView.getResources().getDrawable(R.drawable.not_adapt));
				tvTzpz.setTextColor(contentView.getResources().getColor(R.color.not_adapt));
			}
			else if (Functions.nonNull(investVarietyFlag).equals("1")) {
				imgTzpz.setImageDrawable(contentView.getResources().getDrawable(R.drawable.adapt));
				tvTzpz.setTextColor(contentView.getResources().getColor(R.color.adapt));
			}
			else {
				imgTzpz.setVisibility(View.GONE);
			}
		}
		
		//投资期限
		if (Functions.nonNull(investTerm).length() == 0) {
			llTzqx.setVisibility(View.GONE);
		}
		else {
			llTzqx.setVisibility(View.VISIBLE);
			tvTzqx.setText(investTerm);
			
			if (Functions.nonNull(investTermFlag).equals("0")) {
				imgTzqx.setImageDrawable(contentView.getResources().getDrawable(R.drawable.not_adapt));
				tvTzqx.setTextColor(contentView.getResources().getColor(R.color.not_adapt));
			}
			else if (Functions.nonNull(investTermFlag).equals("1")) {
				imgTzqx.setImageDrawable(contentView.getResources().getDrawable(R.drawable.adapt));
				tvTzqx.setTextColor(contentView.getResources().getColor(R.color.adapt));
			}
			else {
				imgTzqx.setVisibility(View.GONE);
			}
		}
		
		//预期收益
		if (Functions.nonNull(expectedReturn).length() == 0) {
			llYqsy.setVisibility(View.GONE);
		}
		else {
			llYqsy.setVisibility(View.VISIBLE);
			tvYqsy.setText(Functions.nonNull(expectedReturn));
			
			if (Functions.nonNull(expectedReturnFlag).equals("0")) {
				imgYqsy.setImageDrawable(contentView.getResources().getDrawable(R.drawable.not_adapt));
				tvYqsy.setTextColor(contentView.getResources().getColor(R.color.not_adapt));
			}
			else if (Functions.nonNull(expectedReturnFlag).equals("1")) {
				imgYqsy.setImageDrawable(contentView.getResources().getDrawable(R.drawable.adapt));
				tvYqsy.setTextColor(contentView.getResources().getColor(R.color.adapt));
			}
			else {
				imgYqsy.setVisibility(View.GONE);
			}
		}
		
		//最大亏损比率
		if (Functions.nonNull(maxLossRatio).length() == 0) {
			llZdksl.setVisibility(View.GONE);
		}
		else {
			if (TradeHelper.getBrokerId().equals("13")) {
				nameHint.setText("预期收益");
			}
			llZdksl.setVisibility(View.VISIBLE);
			NumberFormat nf = NumberFormat.getPercentInstance();
	        nf.setMaximumFractionDigits(2);
	        tvZdksl.setText(Functions.nonNull(maxLossRatio));
			
			if (Functions.nonNull(maxLossFlag).equals("0")) {
				imgZdksl.setImageDrawable(contentView.getResources().getDrawable(R.drawable.not_adapt));
				tvZdksl.setTextColor(contentView.getResources().getColor(R.color.not_adapt));
			}
			else if (Functions.nonNull(maxLossFlag).equals("1")) {
				imgZdksl.setImageDrawable(contentView.getResources().getDrawable(R.drawable.adapt));
				tvZdksl.setTextColor(contentView.getResources().getColor(R.color.adapt));
			}
			else {
				imgZdksl.setVisibility(View.GONE);
			}
		}
		
		BaseDialog dialog = new BaseDialog();
		dialog.setTitle("风险警示");
		dialog.setContentView(contentView);
		
		if (resultCode == 3) {
			if (TradeHelper.isAssessmentEnabled() || Functions.nonNull(nextUrl).trim().length() > 0) {
				dialog.setConfirm("重新测评", new BaseDialog.ActionListener() {
					@Override
					public void onListener() {
						Bundle tvBundle = new Bundle();
						Intent intent = new Intent();
						
						if (Functions.nonNull(nextUrl).trim().length() > 0 && activity != null) {
							tvBundle.putString("nexturl", nextUrl);
							intent.setClass(activity, BrowserActivity.class);
							intent.putExtras(tvBundle);
							activity.startActivity(intent);
							navigated = true;
						}
						else {
							openNextPage();
							navigated = true;
						}
					}
				});
				
				dialog.setCancel("取消", new BaseDialog.ActionListener() {
					@Override
					public void onListener() {
						if (listener != null && activity != null && !activity.isFinishing())
							//取消适当性文本
							listener.approriatenessFailByError(null);
						
						//清空
						reset();
					}
				});
			}
			else {
				dialog.setConfirm("确定", new BaseDialog.ActionListener() {
					@Override
					public void onListener() {
						if (listener != null && activity != null && !activity.isFinishing())
							//取消适当性文本
							listener.approriatenessFailByError(null);
						
						//清空
						reset();
					}
				});
			}
		}
		else if (resultCode == 13) {
			if (TradeHelper.isAssessmentEnabled() || Functions.nonNull(nextUrl).trim().length() > 0) {
				dialog.setConfirm("重新测评", new BaseDialog.ActionListener() {
					@Override
					public void onListener() {
						Bundle tvBundle = new Bundle();
						Intent intent = new Intent();

						if (Functions.nonNull(nextUrl).trim().length() > 0 && activity != null) {
							tvBundle.putString("nexturl", nextUrl);
							intent.setClass(activity, BrowserActivity.class);
							intent.putExtras(tvBundle);
							activity.startActivity(intent);
							navigated = true;
						}
						else {
							openNextPage();
							navigated = true;
						}
					}
				});
				
				dialog.setCancel("继续交易", new BaseDialog.ActionListener() {
					@Override
					public void onListener() {
						if (Functions.nonNull(adaptResult).equals("1")) {
							//查询数据
							requestCheck("5", false);
						}
						else {
							if (listener != null && activity != null && !activity.isFinishing())
								//该产品暂不支持交易！
								listener.approriatenessFailByError("该产品暂不支持交易");
							
							//清空
							reset();
						}
					}
				});
			}
			else {
				dialog.setConfirm("继续交易", new BaseDialog.ActionListener() {
					@Override
					public void onListener() {
						if (Functions.nonNull(adaptResult).equals("1")) {
							//查询数据
							requestCheck("5", false);
						}
						else {
							if (listener != null && activity != null && !activity.isFinishing())
								//该产品暂不支持交易
								listener.approriatenessFailByError("该产品暂不支持交易");
							
							//清空
							reset();
						}
					}
				});
			}
		}
		else if(resultCode==14){
			dialog.setConfirm("继续交易", new BaseDialog.ActionListener() {
				public void onListener() {
					continueFlow();
				}
			});
			
			dialog.setCancel("取消", new BaseDialog.ActionListener() {
				@Override
				public void onListener() {
					if (listener != null && activity != null && !activity.isFinishing())
						//取消适当性文本
						listener.approriatenessFailByError(null);
					
					//清空
					reset();
				}
			});
		}
		else {
			dialog.setConfirm("继续交易", new BaseDialog.ActionListener() {
				public void onListener() {
					//继续交易
					showSuitabilityDialog(resultCode == 1);
				}
			});
			
			dialog.setCancel("取消", new BaseDialog.ActionListener() {
				@Override
				public void onListener() {
					if (listener != null && activity != null && !activity.isFinishing())
						//取消适当性文本
						listener.approriatenessFailByError(null);
					
					//清空
					reset();
				}
			});
		}
		
		dialog.setCancelable(false);
		dialog.show(activity);
	}
	
	//协议类型的对话框
	private void showProtocolDialog(String titleStr, String content, String itemName, String contentType, final int countdownSeconds) {
		if (activity == null || listener == null) return;
		
		final ProtocolContentBaseDialog protocolDialog = new ProtocolContentBaseDialog();
		
		if (contentType.equals("1") || contentType.equals("2")) {
			LinearLayout contentView = (LinearLayout)LayoutInflater.from(activity).inflate(
					R.layout.dialog_webview, null);
			DzhWebView webView= (DzhWebView) contentView.findViewById(R.id.webview);
			if (contentType.equals("2")) {
				SensorsDataAutoTrackHelper.loadDataWithBaseURL(webView,null, content, "text/html", "utf-8", null);
			}
			else {
				SensorsDataAutoTrackHelper.loadUrl(webView,content);
			}
			protocolDialog.setContentView(contentView);
		}
		else {
			protocolDialog.setContent(content);
		}
		protocolDialog.setTitle(titleStr);
		
		if (countdownSeconds > 0) {
			protocolDialog.setInReadTime(true);
		}
		else {
			protocolDialog.setInReadTime(false);
		}
		protocolDialog.setHint("<font color='#FFC382'>我已阅读并同意</font><font color='#4992F7'>" + itemName + "</font>");
		
		protocolDialog.setConfirm("确定", new BaseDialog.ActionListener() {
			@Override
			public void onListener() {
				if (countdownSeconds > 0 && remainingMillis >= 0) {
					protocolDialog.setDoNotDismissAfterClickFlag(true);
					return;
				}
				continueFlow();
			}
		});
		
		protocolDialog.setCancel("取消", new BaseDialog.ActionListener() {
			@Override
			public void onListener() {
				if (countdownSeconds > 0 && remainingMillis >= 0) stopCountdown();
				
				if (listener != null && activity != null && !activity.isFinishing())
					//取消适当性文本
					listener.approriatenessFailByError(null);
				
				//清空
				reset();
			}
		});
		
		if (countdownSeconds > 0) {
			//创建handler
			countdownHandler = new MyHandler(protocolDialog);
			//开始倒计时
			startCountdown(countdownSeconds);
		}
		
		protocolDialog.setCancelable(false);
		protocolDialog.show(activity);
	}
	
	//“适当性” 与 “不适当” 共用的对话框
	private void showSuitabilityDialog(boolean showSuitabilityContent) {
		if (activity == null || listener == null) return;
		checkboxChecked = false;
		
		RelativeLayout contentView = (RelativeLayout)activity.getLayoutInflater().inflate(R.layout.approriateness_unadapt_layout, null);
		//客户信息
		TextView tvCustomerName = (TextView)contentView.findViewById(R.id.tv_customer_name);
		LinearLayout llCustomerName = (LinearLayout)contentView.findViewById(R.id.ll_customer_name);
		TextView tvCustomerAccount = (TextView)contentView.findViewById(R.id.tv_customer_account);
		LinearLayout llCustomerAccount = (LinearLayout)contentView.findViewById(R.id.ll_customer_account);
		TextView tvCustomerRiskLevel = (TextView)contentView.findViewById(R.id.tv_customer_risklevel);
		LinearLayout llCustomerRiskLevel = (LinearLayout)contentView.findViewById(R.id.ll_customer_risklevel);
		
		//产品信息
		TextView tvProductName = (TextView)contentView.findViewById(R.id.tv_product_name);
		LinearLayout llProductName = (LinearLayout)contentView.findViewById(R.id.ll_product_name);
		TextView tvProductCode = (TextView)contentView.findViewById(R.id.tv_product_code);
		LinearLayout llProductCode = (LinearLayout)contentView.findViewById(R.id.ll_product_code);
		TextView tvProductVariety = (TextView)contentView.findViewById(R.id.tv_product_variety);
		LinearLayout llProductVariety = (LinearLayout)contentView.findViewById(R.id.ll_product_variety);
		TextView tvProductRiskLevel = (TextView)contentView.findViewById(R.id.tv_product_risklevel);
		LinearLayout llProductRiskLevel = (LinearLayout)contentView.findViewById(R.id.ll_product_risklevel);
		TextView tvProductInvestTerm = (TextView)contentView.findViewById(R.id.tv_product_invest_term);
		LinearLayout llProductInvestTerm = (LinearLayout)contentView.findViewById(R.id.ll_product_invest_term);
		TextView tvProductYqsy = (TextView)contentView.findViewById(R.id.tv_product_yqsy);
		LinearLayout llProductYqsy = (LinearLayout)contentView.findViewById(R.id.ll_product_yqsy);
		
		TextView tvIsAdapt = (TextView)contentView.findViewById(R.id.tv_approriateness);
		LinearLayout llAdapt = (LinearLayout)contentView.findViewById(R.id.ll_approriateness);
		LinearLayout llItems = (LinearLayout)contentView.findViewById(R.id.ll_qrs);
		final ImageView imgCheckbox = (ImageView)contentView.findViewById(R.id.img_checkbox);
		
		//客户姓名
		if (Functions.nonNull(customerName).trim().length() == 0) {
			llCustomerName.setVisibility(View.GONE);
		}
		else {
			tvCustomerName.setText(Functions.nonNull(customerName));
		}
		
		//客户代码
		if (Functions.nonNull(customerAccount).trim().length() == 0) {
			llCustomerAccount.setVisibility(View.GONE);
		}
		else {
			tvCustomerAccount.setText(Functions.nonNull(customerAccount));
		}
		
		//客户风险承受能力
		if (Functions.nonNull(riskTolerance).trim().length() == 0) {
			llCustomerRiskLevel.setVisibility(View.GONE);
		}
		else {
			tvCustomerRiskLevel.setText(Functions.nonNull(riskTolerance));
		}
		
		//产品名称
		if (Functions.nonNull(productName).trim().length() == 0) {
			llProductName.setVisibility(View.GONE);
		}
		else {
			tvProductName.setText(Functions.nonNull(productName));
		}
		
		//产品代码
		if (Functions.nonNull(productCode).trim().length() == 0) {
			llProductCode.setVisibility(View.GONE);
		}
		else {
			tvProductCode.setText(Functions.nonNull(productCode));
		}
		
		//产品品种
		if (Functions.nonNull(productVariety).trim().length() == 0) {
			llProductVariety.setVisibility(View.GONE);
		}
		else {
			tvProductVariety.setText(Functions.nonNull(productVariety));
		}
		
		//产品风险等级
		if (Functions.nonNull(productRiskLevel).trim().length() == 0) {
			llProductRiskLevel.setVisibility(View.GONE);
		}
		else {
			tvProductRiskLevel.setText(Functions.nonNull(productRiskLevel));
		}
		
		//产品投资期限
		if (Functions.nonNull(productInvestTerm).trim().length() == 0) {
			llProductInvestTerm.setVisibility(View.GONE);
		}
		else {
			tvProductInvestTerm.setText(Functions.nonNull(productInvestTerm));
		}
		
		//产品预期收益
		if (Functions.nonNull(productExpectedReturn).trim().length() == 0) {
			llProductYqsy.setVisibility(View.GONE);
		}
		else {
			tvProductYqsy.setText(Functions.nonNull(productExpectedReturn));
		}
		
		//对比结果
		if (resultCode != 1) {
			tvIsAdapt.setText("不匹配");
			tvIsAdapt.setTextColor(contentView.getResources().getColor(R.color.approriateness_orange));
		}
		else if (resultCode == 1) {
			tvIsAdapt.setText("匹配");
			tvIsAdapt.setTextColor(contentView.getResources().getColor(R.color.approriateness_blue));
		}
		
		//复选框默认未被选中
		imgCheckbox.setOnClickListener(new View.OnClickListener() {
			@Override
			@SensorsDataInstrumented
			public void onClick(View v) {
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
				boolean allRead = true;
				for (int i = 0; i < readFlags.length; i++) {
					if (!readFlags[i]) {
						allRead = false;
						break;
					}
				}
				if (!allRead) {
					Toast.makeText(activity, "请先仔细阅读确认书。", Toast.LENGTH_SHORT).show();
					return;
				}
				
				if (checkboxChecked) {
					imgCheckbox.setImageDrawable(v.getResources().getDrawable(R.drawable.approriateness_blue_point_multi_shape));
					checkboxChecked = false;
				}
				else {
					imgCheckbox.setImageDrawable(v.getResources().getDrawable(R.drawable.approriateness_blue_point_shape_multi_selected));
					checkboxChecked = true;
				}
			}
		});
		
		buildItems();//生成列表项
		//可阅读项
		for (int i = 0; i < riskItems.size(); i++) {
			final RiskItem riskItem = (RiskItem)riskItems.get(i);
			//子项名称
			TextView tv = new TextView(activity);
			tv.setText(Functions.nonNull(riskItems.get(i).title));
			tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			tv.setTextColor(contentView.getResources().getColor(R.color.approriateness_blue));
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			params.setMargins(0, 5, 0, 0);
			llItems.addView(tv, params);
			
			final int index = i;
			tv.setOnClickListener(new View.OnClickListener() {
				@Override
				@SensorsDataInstrumented
				public void onClick(View v) {
					SensorsDataAutoTrackHelper.trackViewOnClick(v);
					//超文本类型
					if (riskItem.type != null && (riskItem.type.equals("1") || riskItem.type.equals("2"))) {
						if (riskItem.content != null && riskItem.content.length() > 0) {
							//显示信息
							showWebReadDialog(v, imgCheckbox, riskItem.title, riskItem.content, index, riskItem.type.equals("2"), getExtraValue(index));
						}
					}
					else {
						if (riskItem.content != null && riskItem.content.length() > 0) {
							//显示信息
							showReadDialog(v, imgCheckbox, riskItem.title, riskItem.content, index, getExtraValue(index));
						}
					}
				}
			}); 
		}
		
		BaseDialog dialog = new BaseDialog();
		dialog.setTitle(showSuitabilityContent ? "适当性确认" : "不适当性确认");
		dialog.setContentView(contentView);
		dialog.setCancelable(false);
		
		dialog.setCancel("取消", new BaseDialog.ActionListener() {
			@Override
			public void onListener() {
				if (listener != null && activity != null && !activity.isFinishing())
					//取消适当性文本
					listener.approriatenessFailByError(null);
				
				//清空
				reset();
			}
		});
		
		dialog.setConfirm("继续购买", new BaseDialog.ActionListener() {
			@Override
			public void onListener() {
				if (checkboxChecked) {
					continueFlow(); 
				}
				else {
					dialog.setDoNotDismissAfterClickFlag(true);
					Toast.makeText(activity, "请先阅读并接受《交易协议》", Toast.LENGTH_SHORT).show();
				}
			}
		});
		
		dialog.show(activity);
	}
	
	//查看协议类型
	private void showReadDialog(View v, ImageView img, String titleStr, String contentStr, final int index, final int countdownSeconds) {
		dialog = new BaseDialog();
		dialog.setTitle(Functions.nonNull(titleStr));
		dialog.setContent(Functions.nonNull(contentStr));
		dialog.setCancelable(false);
		dialog.setConfirm("确认", new BaseDialog.ActionListener() {
			@Override
			public void onListener() {
				if (countdownSeconds > 0 && remainingMillis >= 0) {
					dialog.setDoNotDismissAfterClickFlag(true);
					return;
				}
				readFlags[index] = true;
				((TextView)v).setTextColor(activity.getResources().getColor(R.color.gray));
				
				if (img != null && (TradeHelper.getBrokerId().equals("34") || TradeHelper.getBrokerId().equals("16"))) {
					boolean allRead = true;
					for (int i = 0; i < readFlags.length; i++) {
						if (!readFlags[i]) {
							allRead = false;
							break;
						}
					}
					if (allRead) {
						img.setImageDrawable(activity.getResources().getDrawable(R.drawable.approriateness_blue_point_shape_multi_selected));
						checkboxChecked = true;
					}
				}
			}
		});
		
		if (countdownSeconds > 0) {
			//创建handler
			countdownHandler = new MyHandler(dialog);
			dialog.setCancel("取消", new BaseDialog.ActionListener() {
				@Override
				public void onListener() {
					stopCountdown();
				}
			});
			
			//开始倒计时
			startCountdown(countdownSeconds);
		}
		
		dialog.show(activity);
	}
	//查看超文本类型
	private void showWebReadDialog(View v, ImageView img, String titleStr, String contentStr, final int index, boolean isHTML, int countdownSeconds) {
		LinearLayout contentView = (LinearLayout)LayoutInflater.from(activity).inflate(R.layout.dialog_webview, null);
		DzhWebView webView= (DzhWebView) contentView.findViewById(R.id.webview);
		if (isHTML) {
			SensorsDataAutoTrackHelper.loadDataWithBaseURL(webView,null, contentStr, "text/html", "utf-8", null);
		}
		else {
			SensorsDataAutoTrackHelper.loadUrl(webView,contentStr);
		}
		
		dialog = new BaseDialog();
		dialog.setTitle(Functions.nonNull(titleStr));
		dialog.setContentView(contentView);
		dialog.setCancelable(false);
		dialog.setConfirm("确认", new BaseDialog.ActionListener() {
			@Override
			public void onListener() {
				if (countdownSeconds > 0 && remainingMillis >= 0) {
					dialog.setDoNotDismissAfterClickFlag(true);
					return;
				}
				readFlags[index] = true;
				((TextView)v).setTextColor(activity.getResources().getColor(R.color.gray));
				
				if (img != null && (TradeHelper.getBrokerId().equals("34") || TradeHelper.getBrokerId().equals("16"))) {
					boolean allRead = true;
					for (int i = 0; i < readFlags.length; i++) {
						if (!readFlags[i]) {
							allRead = false;
							break;
						}
					}
					if (allRead) {
						img.setImageDrawable(activity.getResources().getDrawable(R.drawable.approriateness_blue_point_shape_multi_selected));
						checkboxChecked = true;
					}
				}
			}
		});
		
		if (countdownSeconds > 0) {
			//创建handler
			countdownHandler = new MyHandler(dialog);
			dialog.setCancel("取消", new BaseDialog.ActionListener() {
				@Override
				public void onListener() {
					stopCountdown();
				}
			});
			
			//开始倒计时
			startCountdown(countdownSeconds);
		}
		
		dialog.show(activity);
	}
	
	//机构告知书 & 风险揭示书
	private void showInfoDialog(String titleStr, String contentStr, boolean showCancel) {
		BaseDialog dialog = new BaseDialog();
		dialog.setTitle(Functions.nonNull(titleStr));
		dialog.setContent(Functions.nonNull(contentStr));
		
		dialog.setConfirm("确定", new BaseDialog.ActionListener() {
			@Override
			public void onListener() {
				continueFlow();
			}
		});
		
		dialog.setCancelable(false);
		
		if (showCancel) {
			dialog.setCancel("取消", new BaseDialog.ActionListener() {
				@Override
				public void onListener() {
					if (listener != null && activity != null && !activity.isFinishing()) {
						//取消适当性文本
						listener.approriatenessFailByError(null);
						//清空
						reset();
					}
				}
			});			
		}
		
		dialog.show(activity);
	}
	
	//基础版风险揭示书
	private void showConfirmDialog(String titleStr, String contentStr, boolean showCancel) {
		if (activity == null || listener == null) return;
		
		checkboxChecked = false;
		
		RelativeLayout contentView = (RelativeLayout)LayoutInflater.from(activity).inflate(R.layout.approriateness_dzht_layout, null);
		LinearLayout llCheckBox = (LinearLayout) contentView.findViewById(R.id.ll_checkbox_confirm);
		
		String confirmBtnTxt = "同意";
		String cancelBtnTxt = "不同意";

		if(TradeHelper.getBrokerId().equals("35") && (resultCode == 16)){//告知书
			llCheckBox.setVisibility(View.GONE);
			checkboxChecked = true;
			confirmBtnTxt = activity.getResources().getString(R.string.cancel);
			cancelBtnTxt = activity.getResources().getString(R.string.confirm);
		}
		//待跳转页面url非空，或风险项信息不全时，不显示复选框
		if (resultCode == 11 || resultCode == 15|| resultCode == 24){
			if(!TextUtils.isEmpty(nextUrl)){
				llCheckBox.setVisibility(View.GONE);
				checkboxChecked = true;
				confirmBtnTxt = "前往";
				cancelBtnTxt = "取消";
			}else if(TextUtils.isEmpty(itemNames) || TextUtils.isEmpty(itemContents) || TextUtils.isEmpty(itemTypes)){
				llCheckBox.setVisibility(View.GONE);
				checkboxChecked = true;
				confirmBtnTxt = "确定";
				cancelBtnTxt = "取消";
			}
			
			if (resultCode == 24) {
				confirmBtnTxt	= "前往";
				cancelBtnTxt	= "忽略";
			}
		}
		TextView content = ((TextView)contentView.findViewById(R.id.tv_content));
		LinearLayout llItems = (LinearLayout)contentView.findViewById(R.id.ll_qrs);
		final ImageView imgCheckbox = (ImageView)contentView.findViewById(R.id.img_checkbox);
		TextView tvConfirm = (TextView)contentView.findViewById(R.id.tv_confirm);
		content.setText(contentStr);
		
		//复选框默认未被选中
		imgCheckbox.setOnClickListener(new View.OnClickListener() {
			@Override
			@SensorsDataInstrumented
			public void onClick(View v) {
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
				boolean allRead = false;
				//没有可阅读项时视为未阅读
				if(readFlags!=null && readFlags.length > 0){
					allRead = true;
					for (int i = 0; i < readFlags.length; i++) {
						if (!readFlags[i]) {
							allRead = false;
							break;
						}
					}
				}
				
				if (!allRead) {
					Toast.makeText(activity, "请先仔细阅读确认书。", Toast.LENGTH_SHORT).show();
					return;
				}
				if (checkboxChecked) {
					imgCheckbox.setImageDrawable(v.getResources().getDrawable(R.drawable.approriateness_blue_point_multi_shape));
					checkboxChecked = false;
				}
				else {
					imgCheckbox.setImageDrawable(v.getResources().getDrawable(R.drawable.approriateness_blue_point_shape_multi_selected));
					checkboxChecked = true;
				}
			}
		});
		
		buildItems(); //生成列表项
		//可阅读项
		for (int i = 0; i < riskItems.size(); i++) {
			final RiskItem riskItem = (RiskItem)riskItems.get(i);
			//子项名称
			TextView tv = new TextView(activity);
			tv.setText(Functions.nonNull(riskItems.get(i).title));
			tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			tv.setTextColor(contentView.getResources().getColor(R.color.approriateness_blue));
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			params.setMargins(0, 5, 0, 0);
			llItems.addView(tv, params);

			final int index = i;
			tv.setOnClickListener(new View.OnClickListener() {
				@Override
				@SensorsDataInstrumented
				public void onClick(View v) {
					SensorsDataAutoTrackHelper.trackViewOnClick(v);
					//超文本类型
					if (riskItem.type != null && (riskItem.type.equals("1") || riskItem.type.equals("2"))) {
						if (riskItem.content != null && riskItem.content.length() > 0) {
							//显示信息
							showWebReadDialog(v, imgCheckbox, riskItem.title, riskItem.content, index, riskItem.type.equals("2"), getExtraValue(index));
						}
					}
					else {
						if (riskItem.content != null && riskItem.content.length() > 0) {
							//显示信息
							showReadDialog(v, imgCheckbox, riskItem.title, riskItem.content, index, getExtraValue(index));
						}
					}
				}
			});
		}
		
		if(TradeHelper.getBrokerId().equals("34")){
			if (riskItems.size() == 1){
				tvConfirm.setText("我已阅读并接受上述《" + riskItems.get(0).title + "》");	
			}
			else if (riskItems.size() > 1) {
				tvConfirm.setText("我已阅读并接受上述《相关协议》");
			}
		}
		
		
		
		BaseDialog dialog = new BaseDialog();
		dialog.setTitle(titleStr);
		dialog.setContentView(contentView);
		dialog.setCancelable(false);
		
		
		if(showCancel){
			if(TradeHelper.getBrokerId().equals("35") && (resultCode == 16)){//告知书
				dialog.setCancel(cancelBtnTxt, new BaseDialog.ActionListener() {
					@Override
					public void onListener() {
						if (checkboxChecked) {
							//跳转地址
							if (!TextUtils.isEmpty(nextUrl) && activity != null) {
								Bundle tvBundle = new Bundle();
								Intent intent = new Intent();
								tvBundle.putString("nexturl", nextUrl);
								intent.setClass(activity, BrowserActivity.class);
								intent.putExtras(tvBundle);
								activity.startActivity(intent);
								navigated = true;
							}else{
								continueFlow();
							}
						}else{
							dialog.setDoNotDismissAfterClickFlag(true);
							Toast.makeText(activity, "请先阅读并接受《交易协议》", Toast.LENGTH_SHORT).show();
						}
					}
				});
			} else {
				dialog.setCancel(cancelBtnTxt, new BaseDialog.ActionListener() {
					@Override
					public void onListener() {
						if (resultCode == 24) {
							continueFlow();
						} else {
							if (listener != null && activity != null && !activity.isFinishing()) {
								//取消适当性文本
								listener.approriatenessFailByError(null);
							}
							
							//清空
							reset();
						}
					}
				});
			}
		}
		if(TradeHelper.getBrokerId().equals("35") && (resultCode == 16)){//告知书
			dialog.setConfirm(confirmBtnTxt, new BaseDialog.ActionListener() {
				@Override
				public void onListener() {
					if (resultCode == 24) {
						continueFlow();
					} else {
						if (listener != null && activity != null && !activity.isFinishing()) {
							//取消适当性文本
							listener.approriatenessFailByError(null);
						}
						
						//清空
						reset();
					}
				}
			});
		} else {
			dialog.setConfirm(confirmBtnTxt, new BaseDialog.ActionListener() {
				@Override
				public void onListener() {
					if (checkboxChecked) {
						// 跳转页面

						if ((!TextUtils.isEmpty(nextUrl))&& activity != null) {
							Bundle tvBundle = new Bundle();
							Intent intent = new Intent();
							tvBundle.putString("nexturl", nextUrl);
							intent.setClass(activity, BrowserActivity.class);
							intent.putExtras(tvBundle);
							activity.startActivity(intent);
							navigated = true;
						}else{
							continueFlow();
						}
					}else{
						dialog.setDoNotDismissAfterClickFlag(true);
						Toast.makeText(activity, "请先阅读并接受《交易协议》", Toast.LENGTH_SHORT).show();
					}
				}
			});
		}
		
		dialog.show(activity);
	}
	
	//有客观题与无测评题的提示语
	private void showPromptDialog() {
		BaseDialog dialog = new BaseDialog();
		dialog.setTitle("提示信息");
		dialog.setContent(Functions.nonNull(message));
		
		if (Functions.nonNull(nextUrl).trim().length() > 0 || (resultCode != 0 && resultCode != 10) || TradeHelper.isAssessmentEnabled()) {
			dialog.setConfirm(resultCode != 0 && resultCode != 10 ? "去签署" : "去测评", new BaseDialog.ActionListener() {
				@Override
				public void onListener() {
					Bundle tvBundle = new Bundle();
					Intent intent = new Intent();

					if (Functions.nonNull(nextUrl).trim().length() > 0 && activity != null) {
						tvBundle.putString("nexturl", nextUrl);
						intent.setClass(activity, BrowserActivity.class);
						intent.putExtras(tvBundle);
						activity.startActivity(intent);
						navigated = true;
					}
					else if (resultCode == 5) {
						tvBundle.putInt("Protocol", 0);
						intent.setClass(activity, SignProtocol.class);
						intent.putExtras(tvBundle);
						activity.startActivity(intent);
						navigated = true;
					}
					else if (resultCode == 7) {
						tvBundle.putInt("Protocol", 1);
						intent.setClass(activity, SignProtocol.class);
						intent.putExtras(tvBundle);
						activity.startActivity(intent);
						navigated = true;
					}
					else if (resultCode == 0 || resultCode == 10) {
						openNextPage();
						navigated = true;
					}
				}
			});
			
			dialog.setCancel("取消", new BaseDialog.ActionListener() {
				@Override
				public void onListener() {
					if (listener != null && activity != null && !activity.isFinishing())
						//取消适当性文本
						listener.approriatenessFailByError(null);
					
					//清空
					reset();
				}
			});
		}
		else {
			dialog.setConfirm("确定", new BaseDialog.ActionListener() {
				@Override
				public void onListener() {
					if (stage.equals("1")) {
						if (listener != null && activity != null && !activity.isFinishing())
							//取消适当性文本
							listener.approriatenessFailByError(null);
						
						//清空
						reset();
					}
					else {
						continueFlow();
					}//end else
				}//end onListener
			});
		}
		
		dialog.setCancelable(false);
		dialog.show(activity);
	}
	
	private void openNextPage() {
		Bundle tvBundle = new Bundle();
		Intent intent = new Intent();
		
		if (TradeHelper.getBrokerId().equals("25")) {
			tvBundle.putString("nexturl", TradeHelper.getRiskTestUrl());
			intent.setClass(activity, BrowserActivity.class);
			intent.putExtras(tvBundle);
			activity.startActivity(intent);
		}
		else if (TradeHelper.getBrokerId().equals("1")) {
			tvBundle.putString("nexturl", TradeHelper.getRiskTestUrl());
			tvBundle.putString("names", "示例财富");
			intent.setClass(activity, BrowserActivity.class);
			intent.putExtras(tvBundle);
			activity.startActivity(intent);
		}
		else {
			intent.setClass(activity, ApproriatenessTest.class);
			activity.startActivity(intent);
		}
	}
	
	//////////////////////////////////////////////////////////////
	//倒计时相关
	
	//倒计时步长（毫秒）
	private int countdownStep = 1000;//刷新周期
	private MyHandler countdownHandler;//handler
	private Runnable countdownTask;//任务
	private int remainingMillis;//剩余时间
	
	//根据秒数启动倒计时
	public void startCountdown(int second){
		remainingMillis = second * 1000;//时间转为毫秒
		//创建task
		if (countdownTask == null) {
			countdownTask = new Runnable() {
				public void run() {
					//判断是否倒计时结束
					if(remainingMillis >= 0) {
						//发送匿名消息更新dialog数据,剩余时间转为秒
						countdownHandler.sendEmptyMessage(remainingMillis/1000);
						//1秒钟循环一次
						countdownHandler.postDelayed(this, countdownStep);
						//时间自减
						remainingMillis = remainingMillis - countdownStep;
					}
					else {
						stopCountdown();
					}
				}
			};
		}
		
		//启动计时器
		countdownHandler.postDelayed(countdownTask,0);
	}
	
	//停止倒计时
	public void stopCountdown(){
		countdownHandler.removeCallbacks(countdownTask);
	}
		
	//handler
	class MyHandler extends Handler {
		BaseDialog dialog = null;
		
		public MyHandler(BaseDialog dialog) {
			this.dialog = dialog;
		}
		
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			
			//从task中获取发送的信息
			if (dialog == null || dialog.isHidden()) return;
		
			int seconds = msg.what;
			if (seconds > 0) {				
				dialog.setConfirmName("确认（" + seconds + "）");
				dialog.setConfirmNameColor(dialog.getResources().getColor(R.color.dialog_gray));
			}
			else {
				if (dialog instanceof ProtocolContentBaseDialog) {
					((ProtocolContentBaseDialog) dialog).setInReadTime(false);
				}
				dialog.setConfirmName("确认");
				dialog.setConfirmNameColor(dialog.getResources().getColor(R.color.dialog_blue));
			}
		}
	}
	
	//--网络错误----------------------------------------------------------
	
	@Override
	public void netException(Request2 request, Exception ex) {
		if (request == checkRequest || request == assessRequest) {
			if (listener != null && activity != null && !activity.isFinishing()) {
				listener.approriatenessDismissRequestDialog();
				
				try {
					listener.approriatenessFailByNetwork();
				}
				catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	@Override
	public void handleTimeout(Request2 request) {
		if (request == checkRequest || request == assessRequest) {
			if (listener != null && activity != null && !activity.isFinishing()) {
				listener.approriatenessDismissRequestDialog();
				
				try {
					listener.approriatenessFailByNetwork();
				}
				catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	//--风险提示----------------------------------------------------------
	
	class RiskItem {
		public String title; //风险提示标题
		public String type; //风险项类型
		public String content; //风险提示内容
		
		public RiskItem(String title, String type, String content) {
			this.title = title;
			this.type = type;
			this.content = content;
		}
	}
	
	//产品风险说明列表（每一项包含标题和风险说明两个部分，用时创建）
	private ArrayList<RiskItem> riskItems;
	
	//根据风险项标题、类型、内容生成风险项列表，并重置阅读标志
	private void buildItems() {
		if (riskItems == null) 
			riskItems = new ArrayList<RiskItem>();
		else
			riskItems.clear();
		
		readFlags = new boolean[0];
		if (itemNames == null || itemNames.length() == 0) return;
		
		String separator = String.valueOf('\u0002');
		String[] names = Functions.nonNull(itemNames).split("\\" + separator, -1);
		String[] types = Functions.nonNull(itemTypes).split("\\" + separator, -1);
		String[] contents = Functions.nonNull(itemContents).split("\\" + separator, -1);
		readFlags = new boolean[names.length];
		
		for (int i = 0; i < names.length; i++) {
			readFlags[i] = false;
			String name = names[i];
			String type = i >= types.length ? "0" : types[i];
			String content = i >= contents.length ? "" : contents[i];
			
			RiskItem riskItem = new RiskItem(name, type, content);
			riskItems.add(riskItem);
		}
	}
	
	//产品风险说明各项的阅读标志，供对话框内各子项变灰和确认按钮使用
	private boolean[] readFlags;
	
	//产品风险说明的复选框，通过该选项汇总各项阅读确认和产品风险阅读确认
	private boolean checkboxChecked;
	BaseDialog dialog;
}

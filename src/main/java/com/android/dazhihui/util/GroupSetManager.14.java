package com.android.dazhihui.util;

import android.app.Activity;
import android.text.TextUtils;
import com.android.dazhihui.network.packet.ResponseListener2;
import com.android.dazhihui.ui.huixinhome.model.HuiXinLiveStatusVo;
import com.android.dazhihui.ui.huixinhome.model.VideoGroupInfo;
import com.android.dazhihui.ui.model.stock.LeftMenuConfigManager;
import com.android.dazhihui.ui.model.stock.market.LeftMenuConfigVo;
import com.android.dazhihui.ui.widget.BaseDialog;
import com.android.dazhihui.ui.widget.ToastMaker;
import com.tencent.Util.HtmlTextViewUtil;
import com.tencent.im.bean.GroupAssociatedBean;
import com.tencent.im.bean.GroupMemberLevelBean;
import com.tencent.im.bean.GroupProductData;
import com.tencent.im.bean.GroupRelationBean;
import com.tencent.im.bean.UserBeansInfo;
import java.util.List;

/**
 * 群相关设置管理类
 */
public class GroupSetManager implements ResponseListener2{

	public interface GroupEnterSetCallBack{
		/**
		 * The price is a boxed Double, so an implementation must allow for null before unboxing
		 * it.
		 */
		public void handleResult(String errorCode, String message, Double price, String intro, String wechat, List<GroupAssociatedBean> groupAssociatedBeanList, int giveWay);
	}
	public interface UserCertCallBack {
		public void handleResult(String certState, String message, int couponCount, String content, String teamId);
		public void handlefailure();
	}



		public interface CallBack {
		public void handleResult(String result);
	}

		public interface HandleProductCallBack {
		public void handleResult(String errorCode, GroupProductData data);
	}


		public interface PhoneContactQueryCallBackListener {
		public void handlesuccess(List<UserInfo> friends, List<UserInfo> others);
		public void handlefailure();
	}

	/**
	 * This is an inner class, not a static one, so each instance needs an enclosing
	 * GroupSetManager.
	 */
	public class UserInfo {
		public String accid;
		public String account;
		public String icon;
		public String nick;
		public String phone;

	}

		public interface GroupRelationCallBack {
		public void handleResult(String errorCode, List<GroupRelationBean> rlist);
	}

		public interface QrCodeCallBackListener{
		public void handleResult(String result);
	}

		public interface TeamMoneyQueryCallBackListener{
		public void handleResult(String errorCode, double creditBalance,String message);
	}

		public interface PublishListCallBackListener{
		public void handleResult(String errorCode, int teamId, List<String> members);
	}

		public interface PublishGetCallBackListener{
		/**
		 * The authority value is a boxed Boolean and may be null, so check it before using it as a
		 * plain boolean.
		 */
		public void handleResult(String errorCode, int teamId, Boolean authority);
	}

		public interface PublishSetCallBackListener{
		public void handleResult(String errorCode);
	}

		public interface SelfCheckCallBackListener{
		public void handleResult(String errorCode, String teamId);
	}

		public interface GroupIdCallBackListener{
		public void handleResult(String teamId, String errorCode);
	}

		public interface TeamMaxNumCallBackListener{
		public void handleResult(String errorCode, String maxNUm);
	}

		public interface CreateCheckCallBackListener{
		public void handleResult(String errorCode, String message, int teamCount, int expiredTeamCount,
				int overFlow, int dismiss, int everPaid, String allTeamIds);
	}

		public interface PayCheckCallBackListener{
		public void handleResult(String errorCode, String result);
	}

		public interface BatchEnterCheckCallBack{
		public void handleResult(String errorCode, String enterType, String enterDescr);
	}

		public interface GroupEnterCheckCallBackListener{
		public void handleResult(String errorCode, String TeamId, int EnterType);
	}

		public interface EnterCheckCallBackListener{
		public void handleResult(String errorCode, String EnterType);
	}

		public interface UserBeansCallBackListener{
		 public void handleResult(String errorCode, UserBeansInfo.UserBeanItem b);
	 }

		public interface TodayScoreCallBackListener{
		public void handleResult(String errorCode, int todayScore);
	}

	public interface MembersGradeCallBackListener{
		public void handleResult(List<GroupMemberLevelBean> glist);
	}

	public interface TeamMemberCleanCallBack{
		public void handleSuccess();
		public void handleFailure();
	}

	public interface BlackCallBackListener{
		public void handleResult(int shut, String errorCode, String mgs);
	}

	public interface ReportGroupCallBackListener{
		public void handleResult(String errorCode);
	}

	public interface TeamShutQueryCallBackListener{
		public void handlesuccess(String errorCode);
		public void handlefailure();
	}

	public interface TeamShutSetCallBackListener{
		public void handleResult();
	}

	public interface TeamTopMsgCallBack {
		public void handleResult(String errorCode, String libId, String displayType, String teamId, int topType);
	}

	public interface HandleCallBack {
		public void handleResult(String errorCode, String message);
	}


	/**
	 * Each video list callback reports failure with an int index instead of an error code.
	 */
	public interface HandleVideoRelatedListCallBack {
		public void handleResult(String errorCode, String message, VideoGroupInfo info);
		public void handlefailure(int index);
	}

	public interface HandleVideoAllRecommendListCallBack {
		public void handleResult(String errorCode, String message, VideoGroupInfo info);
		public void handlefailure(int index);
	}

	public interface HandleVideoNewsRecommendListCallBack {
		public void handleResult(String errorCode, String message, VideoGroupInfo info);
		public void handlefailure(int index);
	}

	public interface HandleRecommendListCallBack {
		public void handleResult(String errorCode, String message, VideoGroupInfo info);
		public void handlefailure(int index);
	}

	public interface HandleLiveNextCallBack {
		public void handleResult(String errorCode, String message, VideoGroupInfo info);
		public void handlefailure(int index);
	}

	public interface LiveStatusCallBack {
		public void handleResult(String errorCode, List<HuiXinLiveStatusVo.DataBean.ResultBean> result);
	}

	/**
	 * 显示禁言提示：有配置的提示内容时弹窗，否则按错误码弹出提示
	 */
	public static void showChatLimitDialog(final String code, final Activity a) {
		// Without an Activity, neither the dialog nor a toast can be shown, so the method returns
		// with no feedback.
		if (a == null) {
			return;
		}
		// Any failure while reading the tip config or building the dialog is only printed, so the
		// caller never sees an exception.
		try {
			LeftMenuConfigVo.ImForbiddenTip imForbiddenTips = LeftMenuConfigManager.getInstace()
					.getImForbiddenTips(code);
			// The dialog shows only when a tip exists and has non-null content; any other case
			// falls back to the error-code toasts below.
			if (imForbiddenTips != null && imForbiddenTips.content != null) {
				String content = imForbiddenTips.content;
				BaseDialog baseDialog = new BaseDialog();
				// The configured tip content is turned into HTML, using the same colour value
				// passed here.
				String html = HtmlTextViewUtil.chatMansgeHtml(a, content, null, false, "#2e8cfd");
				baseDialog.setContent(html);
				// Clicks inside the content are enabled, so any links in the tip HTML can be
				// tapped.
				baseDialog.setContentClickable(true);
				baseDialog.setConfirm("我知道了", new BaseDialog.ActionListener() {

					// The confirm button only closes the dialog; no follow-up action runs.
					@Override
					public void onListener() {
					}
				});
				// The tip can only be closed through the confirm button, not by touching outside
				// the dialog.
				baseDialog.setCanceledOnTouchOutside(false);
				baseDialog.show(a);

			} else {
				// A null code reaches these equals calls only when no tip is configured; the
				// NullPointerException is then swallowed by the catch and nothing is shown.
				if (code.equals("10017")) {
					ToastMaker.showToast(a, "因被禁言而不能发送消息");
				} else if (code.equals("20012")) {
					ToastMaker.showToast(a, "你的账号发言存在异常行为，已被管理员全局禁言");
				} else {
					// Codes with no dedicated text still show the raw code after the prefix.
					ToastMaker.showToast(a, "发送失败：" + code);
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * 是否是直播群（群号为偶数）
	 *
	 * @param teamId 群号
	 * @return 是否是直播群
	 */
	public static boolean isLiveGroup(String teamId) {
		if (TextUtils.isEmpty(teamId)) {
			return false;
		}
		try {
			// Only strings that parse as a Java int count; a blank id, a non-numeric id or one
			// beyond the int range throws, is caught, and falls through to false.
			int av = Integer.parseInt(teamId);
			// Parity decides the group type: "1002" gives true and "1003" gives false. A negative
			// even id such as "-4" also gives true, since -4 % 2 is 0.
			if (av % 2 == 0) {
				return true;
			} else {
				return false;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	public static class GroupBean {
		public String msg;
		/**
		 * 群组id
		 */
		public String teamid;
		public String time;
	}

	public static class GroupAccount{
		/**
		 * 平台用户ID
		 */
		public String dzhID;
		/**
		 * 腾讯用户ID
		 */
		public String tencentID;

	}
}

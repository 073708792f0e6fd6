/*
 * Runs a queue of post-login message dialogs for a trading session. Each row of
 * TradeLoginInfoScreen.sContent holds message text in column 0 and a type code in column 1, and
 * do1799logic turns the row at the caller's index into a dialog style. parseTime fills the
 * parallel static times array with countdown seconds from a JSON reply, and the buttons ignore
 * clicks until that countdown passes zero. All dialogs share the static baseDialog and the
 * instance timer state (handler, runnable, time). When a dialog finishes, the caller's
 * DialogNextListener is told to show the next one, jump on, or show a server message.
 */
package com.android.dazhihui.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.android.dazhihui.R;
import com.android.dazhihui.network.NetworkManager;
import com.android.dazhihui.network.packet.Request2;
import com.android.dazhihui.network.packet.ResponseListener2;
import com.android.dazhihui.network.packet.Response2;
import com.android.dazhihui.network.packet.RequestPacket;
import com.android.dazhihui.network.packet.ResponsePacket2;
import com.android.dazhihui.push.PushManager;
import com.android.dazhihui.storage.database.DelegateDataBase;
import com.android.dazhihui.ui.delegate.model.b.ResponseCallback;
import com.android.dazhihui.ui.delegate.model.b.ObserverRegistry;
import com.android.dazhihui.ui.delegate.model.b.ResponseObserver;
import com.android.dazhihui.ui.delegate.model.QueryResult2;
import com.android.dazhihui.ui.delegate.model.TradeHelper;
import com.android.dazhihui.ui.delegate.model.DelegatePacket;
import com.android.dazhihui.ui.delegate.screen.Appropriateness.AppropriatenessMenu;
import com.android.dazhihui.ui.delegate.screen.Appropriateness.ApproriatenessManager;
import com.android.dazhihui.ui.delegate.screen.Appropriateness.AppropriatenessQuery;
import com.android.dazhihui.ui.delegate.screen.Appropriateness.PhoneVerifyHandler;
import com.android.dazhihui.ui.delegate.screen.trade.AccountPass;
import com.android.dazhihui.ui.delegate.screen.trade.TradeLoginInfoScreen;
import com.android.dazhihui.ui.delegate.AccountManager;
import com.android.dazhihui.ui.screen.BaseActivity;
import com.android.dazhihui.ui.screen.BaseFragment;
import com.android.dazhihui.ui.screen.BrowserActivity;
import com.android.dazhihui.ui.widget.BaseDialog;

import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Also receives packet replies (ResponseListener2) and phone-verification results (VerifyListener)
 * for the flows its dialogs start.
 */
public class LoginMsgDialogUtil implements ResponseListener2,
		PhoneVerifyHandler.VerifyListener {

	/**
	 * resetLoginMsgState sets loginMsgIndex, loginMsgCount and isFromBulletinDialog back to these
	 * starting values; this class does not read them anywhere else.
	 */
	public static int loginMsgIndex = -1;
	public static int loginMsgCount = -1;
	public static boolean isFromBulletinDialog = false;
	/**
	 * Holds the dialog most recently built by any show method, replacing the previous one.
	 * clearDialog dismisses it, and the appropriateness timeout and error handlers show it again
	 * through this static reference.
	 */
	private static BaseDialog baseDialog;
	/**
	 * Set to true in do1799logic before a dialog is built, and false once a button finishes its
	 * action, so clearDialog only dismisses while a message is pending.
	 */
	public boolean isDialogShow;
	/**
	 * Base label for the confirm button; MyHandler adds the remaining seconds to it, so each show
	 * method sets it before starting the timer.
	 */
	private String confirmTxt;
	private String cancelTxt;
	private BaseFragment mFragment;
	/**
	 * Countdown seconds per sContent index, stored as strings and written by parseTime's
	 * background thread. An entry that is null or empty is read as 0 by do1799logic.
	 */
	public static String[] times;
	private DialogNextListener nextListener;
	/**
	 * Created again for every dialog that has a countdown. The runnable reads this field each time
	 * it runs, so ticks go to the newest dialog's handler.
	 */
	private MyHandler handler;
	private Runnable runnable;
	/**
	 * Tick length in milliseconds; time holds the remaining milliseconds, and every button
	 * listener refuses to act while it is still >= 0.
	 */
	private int time1 = 1000;
	private int time;

	/**
	 * Each request is kept so handleResponse can recognise its reply by identity; only
	 * request_12362 replies are acted on.
	 */
	private RequestPacket request_12362;
	private RequestPacket request_query;
	private RequestPacket request22036;

	private PhoneVerifyHandler mMessageVerifyController;
	/**
	 * Tells onVerifySuccess what to do: "3" sends the risk-test confirmation and "7" posts
	 * appropriateness check "1". It is cleared after a verify success or error.
	 */
	private String mobileVerifyIndex = null;

	/**
	 * Static so that the thread started in parseTime reads the most recent data passed in.
	 */
	private static String responseData;
	Hashtable<String, String> data, data2;

	private LoginMsgDialogUtil() {
	}

	/**
	 * Many button paths call nextListener without a null check, so instances need a listener from
	 * the start.
	 */
	public LoginMsgDialogUtil(DialogNextListener listener) {
		nextListener = listener;
	}

	public boolean isDialogShow() {
		return isDialogShow;
	}

	public static void resetLoginMsgState() {
		loginMsgIndex = -1;
		loginMsgCount = -1;
		isFromBulletinDialog = false;
	}

	/**
	 * An index past the end of sContent ends the queue through handleJump. times must already have
	 * an entry at index. The type code picks the dialog: "0" is a notice whose confirm logs out,
	 * "1" offers a password change, "2" handles risk testing, "4" is a plain notice, "7" is
	 * appropriateness, "8" links to a page, and "9" or any other code advances with no dialog.
	 */
	public void do1799logic(final int index, final Activity subMainActivity,
			BaseFragment mFragment) {
		if (index >= TradeLoginInfoScreen.sContent.length) {
			nextListener.handleJump();
			return;
		}
		String type = TradeLoginInfoScreen.sContent[index][1];
		// Turns the literal two-character sequences backslash-n and backslash-r in the stored text
		// into real line breaks.
		final String content = TradeLoginInfoScreen.sContent[index][0]
				.replace("\\n", "\n").replace("\\r", "\r");
		// Set before branching so clearDialog can dismiss whatever is shown; the skip branches
		// below set it back to false.
		isDialogShow = true;
		// An empty or null entry counts as "0". For example, times[index] = "5" gives needTime 5,
		// which locks the buttons for about five seconds.
		final int needTime = Functions.parseInt(TextUtils
				.isEmpty(times[index]) ? "0" : times[index]);
		if (type.equals("0")) {
			showNormalMsg(subMainActivity, content, needTime,
					new LoginMsgDialogUtil.DialogConfirmClick() {

						@Override
						public void confirmClick() {
							exit(subMainActivity);
						}
					});
		} else if (type.equals("1")) {
			showNeedOperateMsg(subMainActivity, content, needTime, "修改密码",
					new LoginMsgDialogUtil.DialogConfirmClick() {

						@Override
						public void confirmClick() {
							// Opens AccountPass with type 0 in the bundle; the queue does not
							// advance on this path.
							Intent intent = new Intent();
							Bundle bundle = new Bundle();
							intent.setClass(subMainActivity,
									AccountPass.class);
							bundle.putInt("type", 0);
							intent.putExtras(bundle);
							subMainActivity.startActivity(intent);
						}
					});
		} else if (type.equals("2")) {
			// In forced mode the only ways out are taking the test or leaving the trade session.
			// Otherwise a prompt appears only if a risk test is needed, with a different button
			// label for broker id "20".
			if (TradeLoginInfoScreen.isForce) {
				showForceTestMsg(subMainActivity, content, needTime);
			} else {
				if (TradeHelper.needsRiskTest()) {
					showNeedOperateMsg(
							subMainActivity,
							content,
							needTime,
							"20".equals(TradeHelper.getBrokerId()) ? "重新测评"
									: "风险测评",
							new LoginMsgDialogUtil.DialogConfirmClick() {

								@Override
								public void confirmClick() {
									selfTestJump(subMainActivity);
								}
							});

				} else {
					showNormalMsg(subMainActivity, content, needTime, null);
				}

			}
		} else if (type.equals("4")) {
			showNormalMsg(subMainActivity, content, needTime, null);
		} else if (type.equals("7")) {
			showApproriatenessDialog(subMainActivity, content, needTime);
		} else if (type.equals("8")) {
			// Splits on character code 2, escaped with a backslash so the regex treats it
			// literally. The -1 limit keeps trailing empty fields. For example, text, link and "1"
			// joined by that character give three fields, and the "1" makes cancel or a missing
			// link exit the session.
			final String[] results = content
					.split("\\" + ((char) 2) + "", -1);

			if (results.length > 2 && results[2].trim().equals("1")) {
				jumpToUrl(subMainActivity, content, needTime, true);
			} else {
				jumpToUrl(subMainActivity, content, needTime, false);
			}

		} else if (type.equals("9")) {
			// 类型 9 不弹框
			isDialogShow = false;
			nextListener.nextDialog();
		} else {
			isDialogShow = false;
			nextListener.nextDialog();
		}
	}

	public void showLoginMsg(Activity subMainActivity, int index,
			BaseFragment mFragment) {
		do1799logic(index, subMainActivity, mFragment);
	}

	/**
	 * 
	 * @param times
	 *            单位为秒
	 */
	public void startButtonTimer(final int times) {
		time = times * 1000;
		// The runnable is built once per instance and reused by later dialogs, which only reset
		// time and handler.
		if (runnable == null) {
			runnable = new Runnable() {

				@Override
				public void run() {
					if (time >= 0) {
						handler.sendEmptyMessage(time / 1000);
						// 延迟1秒
						handler.postDelayed(this, time1);
						time = time - time1;
					} else {
						// Reached only if MyHandler has not already cancelled the run after the 0
						// message.
						stopButtonTimer();
					}
				}
			};
		}

		// The first tick is posted at once, so the label shows the full count right away.
		handler.postDelayed(runnable, 0);
	}

	/**
	 * Uses whichever handler is current, so it must be called after a dialog with a countdown has
	 * set one.
	 */
	public void stopButtonTimer() {
		handler.removeCallbacks(runnable);
	}

	/**
	 * Bound to one dialog. Being built with no Looper argument, it delivers on the thread that
	 * creates it. msg.what carries the whole seconds left.
	 */
	private class MyHandler extends Handler {
		BaseDialog dialog = null;

		public MyHandler(BaseDialog dialog) {
			this.dialog = dialog;
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Ticks that arrive after the dialog is gone or hidden are dropped.
			if (dialog == null || dialog.isHidden()) {
				return;
			}
			// 获取从消息队列中获取的信息，然后调用相应的UI组件来显示
			int time = msg.what;
			// While seconds remain, the label reads like confirmTxt（3） and both buttons turn gray.
			// At 0 the plain label and blue colour return and the ticks stop.
			if (time > 0) {
				dialog.setConfirmName(confirmTxt + "（" + time + "）");
				dialog.setConfirmNameColor(dialog.getResources().getColor(
						R.color.dialog_gray));
				dialog.setCancelColor(dialog.getResources().getColor(
						R.color.dialog_gray));
			} else {
				dialog.setConfirmName(confirmTxt);
				dialog.setConfirmNameColor(dialog.getResources().getColor(
						R.color.dialog_blue));
				dialog.setCancelColor(dialog.getResources().getColor(
						R.color.dialog_blue));
				stopButtonTimer();
			}
		}
	};

	/**
	 * Does nothing when sContent has no content. Otherwise a new thread rebuilds times, at least
	 * as long as sContent, then reads the array under data.11100. Entries with a "null" key become
	 * "0", entries with "second" take that value, and any other entry stays null. If the JSON
	 * fails to parse, entries filled so far are kept.
	 */
	public static void parseTime(final String data, final boolean haveHXMsg) {
		responseData = data;
		if (TradeLoginInfoScreen.isHasContent()) {
			new Thread() {
				@Override
				public void run() {
					times = new String[TradeLoginInfoScreen.sContent.length];
					// Empty data leaves every entry null, which do1799logic treats as zero
					// seconds.
					if (TextUtils.isEmpty(responseData)) {
						return;
					}
					JSONArray array;
					try {
						array = new JSONObject(responseData)
								.getJSONObject("data")
								.getJSONArray("11100");

						// With haveHXMsg, slot 0 is reserved and entries shift up by one. For
						// example, sContent of length 3 and an array of length 3 give times of
						// length 4: times[0] = "0" and times[1..3] from the array.
						if (haveHXMsg) {
							if (array.length() >= TradeLoginInfoScreen.sContent.length) {
								times = new String[array.length() + 1];
							}
						} else {
							// Without the extra slot, the array grows only when the reply has more
							// entries than sContent.
							if (array.length() > TradeLoginInfoScreen.sContent.length) {
								times = new String[array.length()];
							}
						}

						if (haveHXMsg) {
							times[0] = "0";
							for (int i = 0; i < array.length(); i++) {
								JSONObject obj = array.getJSONObject(i);
								if (obj.has("null")) {
									times[i + 1] = "0";
								} else if (obj.has("second")) {
									times[i + 1] = obj.getString("second");
								}
							}
						} else {
							for (int i = 0; i < array.length(); i++) {
								JSONObject obj = array.getJSONObject(i);
								if (obj.has("null")) {
									times[i] = "0";
								} else if (obj.has("second")) {
									times[i] = obj.getString("second");
								}
							}
						}
					} catch (JSONException e) {
					}
				};
			}.start();
		}
	}

	/**
	 * 显示提示信息
	 */
	public void showNormalMsg(final Activity subMainActivity, String content,
			final int needTime,
			final LoginMsgDialogUtil.DialogConfirmClick confirmClick) {
		baseDialog = new BaseDialog();
		baseDialog.setContent(content);
		baseDialog.setTitle("信息提示");
		confirmTxt = "确定";
		baseDialog.setConfirm(confirmTxt, new BaseDialog.ActionListener() {
			@Override
			public void onListener() {
				// During the countdown a click only marks the dialog to stay open. After it, a
				// click runs the given action or, when none is given, advances the queue.
				if (time >= 0 && needTime > 0) {
					baseDialog.setDoNotDismissAfterClickFlag(true);
				} else {
					isDialogShow = false;
					if (confirmClick == null) {
						if (nextListener != null) {
							nextListener.nextDialog();
						}
					} else {
						confirmClick.confirmClick();
					}
				}
			}
		});
		if (needTime > 0) {
			handler = new MyHandler(baseDialog);
			startButtonTimer(needTime);
		}
		// Not cancelable, so only the buttons can close it.
		baseDialog.setCancelable(false);
		baseDialog.show(subMainActivity);
	}

	/**
	 * 显示提示信息
	 * 
	 * @param subMainActivity
	 */
	public void showForceTestMsg(final Activity subMainActivity, String content,
			final int needTime) {
		baseDialog = new BaseDialog();
		baseDialog.setContent(content);
		baseDialog.setTitle("信息提示");
		confirmTxt = "现在测评";
		cancelTxt = "退出委托";
		if (TradeHelper.needsRiskTest()) {
			baseDialog.setConfirm(confirmTxt,
					new BaseDialog.ActionListener() {
						@Override
						public void onListener() {
							if (time >= 0 && needTime > 0) {
								baseDialog.setDoNotDismissAfterClickFlag(true);
							} else {
								isDialogShow = false;
								forceTestJump(subMainActivity);
							}
						}
					});
		}
		baseDialog.setCancel(cancelTxt, new BaseDialog.ActionListener() {
			@Override
			public void onListener() {
				if (time >= 0 && needTime > 0) {
					baseDialog.setDoNotDismissAfterClickFlag(true);
				} else {
					isDialogShow = false;
					exit(subMainActivity);
				}
			}
		});
		if (needTime > 0) {
			handler = new MyHandler(baseDialog);
			startButtonTimer(needTime);
		}
		baseDialog.setCancelable(false);
		baseDialog.show(subMainActivity);
	}

	/**
	 * 显示需要操作的提示信息
	 * 
	 * @param subMainActivity
	 *            必备参数
	 * @param content
	 *            提示内容
	 * @param needTime
	 *            倒计时（秒）
	 * @param confirmTxt
	 *            按钮文字
	 * @param confirmClick
	 *            执行操作
	 */
	public void showNeedOperateMsg(final Activity subMainActivity,
			String content, final int needTime, String confirmTxt,
			final LoginMsgDialogUtil.DialogConfirmClick confirmClick) {
		baseDialog = new BaseDialog();
		baseDialog.setContent(content);
		baseDialog.setTitle("信息提示");
		this.confirmTxt = confirmTxt;
		cancelTxt = "取消";

		baseDialog.setConfirm(this.confirmTxt, new BaseDialog.ActionListener() {
			@Override
			public void onListener() {
				if (time >= 0 && needTime > 0) {
					baseDialog.setDoNotDismissAfterClickFlag(true);
				} else {
					isDialogShow = false;
					if (confirmClick != null) {
						confirmClick.confirmClick();
					}
				}
			}
		});
		baseDialog.setCancel(cancelTxt, new BaseDialog.ActionListener() {
			@Override
			public void onListener() {
				if (time >= 0 && needTime > 0) {
					baseDialog.setDoNotDismissAfterClickFlag(true);
				} else {
					isDialogShow = false;
					nextListener.nextDialog();
				}
			}
		});
		if (needTime > 0) {
			handler = new MyHandler(baseDialog);
			startButtonTimer(needTime);
		}
		baseDialog.setCancelable(false);
		baseDialog.show(subMainActivity);
	}

	/**
	 * 显示签署协议的提示信息
	 * 
	 * @param mFragment
	 */
	public void showSignMsg(final Activity subMainActivity,
			BaseFragment mFragment, String content, final int needTime) {
		baseDialog = new BaseDialog();
		baseDialog.setContent(content);
		baseDialog.setTitle("信息提示");
		confirmTxt = "签署";
		cancelTxt = "取消";
		this.mFragment = mFragment;
		baseDialog.setConfirm(confirmTxt, new BaseDialog.ActionListener() {
			@Override
			public void onListener() {
				if (time >= 0 && needTime > 0) {
					baseDialog.setDoNotDismissAfterClickFlag(true);
				} else {
					isDialogShow = false;
					sendQueryContract("0", 0); // 查询签约号码
				}
			}
		});
		baseDialog.setCancel(cancelTxt, new BaseDialog.ActionListener() {
			@Override
			public void onListener() {
				if (time >= 0 && needTime > 0) {
					baseDialog.setDoNotDismissAfterClickFlag(true);
				} else {
					isDialogShow = false;
					nextListener.nextDialog();
				}
			}
		});
		if (needTime > 0) {
			handler = new MyHandler(baseDialog);
			startButtonTimer(needTime);
		}
		baseDialog.setCancelable(false);
		baseDialog.show(subMainActivity);
	}

	/**
	 * 跳转网页用的对话框
	 * 
	 * @param subMainActivity
	 * @param content
	 */
	public void jumpToUrl(final Activity subMainActivity, String content,
			final int needTime, final boolean isNeedExit) {
		final String[] results = content.split("\\" + ((char) 2) + "", -1);

		baseDialog = new BaseDialog();
		baseDialog.setContent(results[0]);
		baseDialog.setTitle("信息提示");
		confirmTxt = "跳转";
		cancelTxt = "取消";
		baseDialog.setConfirm(confirmTxt, new BaseDialog.ActionListener() {
			@Override
			public void onListener() {
				if (time >= 0 && needTime > 0) {
					baseDialog.setDoNotDismissAfterClickFlag(true);
				} else {
					if (results.length < 2 || TextUtils.isEmpty(results[1])) {
						Toast.makeText(subMainActivity, "跳转链接不存在",
								Toast.LENGTH_SHORT).show();
						isDialogShow = false;
						if (isNeedExit) {
							exit(subMainActivity);
						} else {
							nextListener.nextDialog();
						}
					} else {
						isDialogShow = false;
						Intent intent = new Intent(subMainActivity,
								BrowserActivity.class);
						Bundle bundle = new Bundle();
						bundle.putString("nexturl", results[1]);
						bundle.putString("names", DelegateDataBase.ENTRUST_NAME);
						intent.putExtras(bundle);
						subMainActivity.startActivity(intent);
					}

				}
			}
		});
		baseDialog.setCancel(cancelTxt, new BaseDialog.ActionListener() {
			@Override
			public void onListener() {
				if (time >= 0 && needTime > 0) {
					baseDialog.setDoNotDismissAfterClickFlag(true);
				} else {
					isDialogShow = false;
					if (isNeedExit) {
						exit(subMainActivity);
					} else {
						nextListener.nextDialog();
					}

				}
			}
		});
		if (needTime > 0) {
			handler = new MyHandler(baseDialog);
			startButtonTimer(needTime);
		}
		baseDialog.setCancelable(false);
		baseDialog.show(subMainActivity);
	}

	/**
	 * 适当性弹框
	 */
	public void showApproriatenessDialog(final Activity subMainActivity,
			String content, final int needTime) {
		baseDialog = new BaseDialog();
		baseDialog.setContent(content);
		baseDialog.setTitle("信息提示");

		cancelTxt = "确认";
		if ("11".equals(TradeHelper.getBrokerId())) {
			// Shows a loading dialog and queries appropriateness with "1". On a reply, if
			// PushManager's activity is still alive, it shows the server error message or field
			// "1208" of row 0. On timeout or network failure it shows the static baseDialog again
			// so the user can retry. Every path unregisters the observer.
			baseDialog.setConfirm("确认", new BaseDialog.ActionListener() {
				@Override
				public void onListener() {
					if (time >= 0 && needTime > 0) {
						baseDialog.setDoNotDismissAfterClickFlag(true);
					} else {
						isDialogShow = false;
						approriatenessShowRequestDialog(subMainActivity);
						final AppropriatenessQuery query = new AppropriatenessQuery();
						final ResponseObserver observer = query.query("1");
						observer.setCallback(new ResponseCallback<QueryResult2>() {

							@Override
							public void handleResponse(QueryResult2 result) {
								approriatenessDismissRequestDialog(subMainActivity);
								if (PushManager.getInstance().getActivity() != null
										&& !PushManager.getInstance().getActivity()
												.isFinishing()) {
									String tip;
									if (!result.isSuccess()) {
										tip = result.getMessage();
									} else {
										tip = result.getString(0, "1208");
									}
									BaseDialog sureDialog = new BaseDialog();
									sureDialog.setTitle("提示");
									sureDialog.setContent(tip);
									sureDialog.setConfirm("确定", null);
									sureDialog.show(subMainActivity);
								}
								ObserverRegistry.unregister(observer);
							}

							@Override
							public void handleTimeout(Request2 request) {
								approriatenessDismissRequestDialog(subMainActivity);
								LoginMsgDialogUtil.baseDialog
										.setCancelable(false);
								LoginMsgDialogUtil.baseDialog
										.show(subMainActivity);
								ObserverRegistry.unregister(observer);
							}

							@Override
							public void netException(Request2 request, Exception e) {
								approriatenessDismissRequestDialog(subMainActivity);
								LoginMsgDialogUtil.baseDialog
										.setCancelable(false);
								LoginMsgDialogUtil.baseDialog
										.show(subMainActivity);
								ObserverRegistry.unregister(observer);
							}

							@Override
							public void handleResponse(Request2 request, Response2 response) {
							}
						});
					}

				}
			});
		} else if (!TradeHelper.needsRiskTest()) {
			// Without a pending risk test, confirm (reject) posts "2" and cancel (accept) posts
			// "1"; both then advance.
			confirmTxt = "拒绝";
			baseDialog.setConfirm(confirmTxt, new BaseDialog.ActionListener() {
				@Override
				public void onListener() {
					if (time >= 0 && needTime > 0) {
						baseDialog.setDoNotDismissAfterClickFlag(true);
					} else {
						isDialogShow = false;
						ApproriatenessManager.getInstance().startPostCheck("2");
						nextListener.nextDialog();
					}
				}
			});
			baseDialog.setCancel(cancelTxt, new BaseDialog.ActionListener() {
				@Override
				public void onListener() {
					if (time >= 0 && needTime > 0) {
						baseDialog.setDoNotDismissAfterClickFlag(true);
					} else {
						isDialogShow = false;
						ApproriatenessManager.getInstance().startPostCheck("1");
						nextListener.nextDialog();
					}
				}
			});
		} else {
			// Broker "24" uses style 2 with three buttons: one opens a fixed business page in
			// BrowserActivity, one posts "2" and advances, and one posts "2" and opens trade step
			// 2.
			if ("24".equals(TradeHelper.getBrokerId())) {
				baseDialog.setStyle(2);
				baseDialog.setCancel("去营业厅", new BaseDialog.ActionListener() {
					@Override
					public void onListener() {
						if (time >= 0 && needTime > 0) {
							baseDialog.setDoNotDismissAfterClickFlag(true);
						} else {
							isDialogShow = false;
							Intent intent = new Intent();
							Bundle bundle = new Bundle();
							bundle.putString("nexturl",
									"https://203.0.113.20/#!/business");
							intent.setClass(subMainActivity,
									BrowserActivity.class);
							intent.putExtras(bundle);
							subMainActivity.startActivity(intent);
						}
					}
				});
				baseDialog.setConfirm2("我不认可",
						new BaseDialog.ActionListener() {
							@Override
							public void onListener() {
								if (time >= 0 && needTime > 0) {
									baseDialog
											.setDoNotDismissAfterClickFlag(true);
								} else {
									isDialogShow = false;
									ApproriatenessManager.getInstance()
											.startPostCheck("2");
									nextListener.nextDialog();
								}
							}
						});
				baseDialog.setConfirm("重新测评",
						new BaseDialog.ActionListener() {
							@Override
							public void onListener() {
								if (time >= 0 && needTime > 0) {
									baseDialog
											.setDoNotDismissAfterClickFlag(true);
								} else {
									isDialogShow = false;
									ApproriatenessManager.getInstance()
											.startPostCheck("2");
									TradeHelper.openTradeStep(subMainActivity,
											2);
								}
							}
						});
			} else {
				// Default labels, then replaced for brokers "25" and "35".
				confirmTxt = "重新测评";

				if ("25".equals(TradeHelper.getBrokerId())) {
					confirmTxt = "不确认";
				}
				if ("35".equals(TradeHelper.getBrokerId())) {
					cancelTxt = subMainActivity.getResources().getString(
							R.string.confirm);
					confirmTxt = "去测评";
				}
				if ("11".equals(TradeHelper.getBrokerId())) {
					cancelTxt = "认可";
					confirmTxt = "不认可";
				}
				baseDialog.setConfirm(confirmTxt,
						new BaseDialog.ActionListener() {
							@Override
							public void onListener() {
								if (time >= 0 && needTime > 0) {
									baseDialog
											.setDoNotDismissAfterClickFlag(true);
								} else {
									isDialogShow = false;
									// Broker "25" only advances. Broker "35" opens trade step 2
									// without posting a check. Every other broker posts "2" and
									// then opens trade step 2.
									if ("25".equals(TradeHelper.getBrokerId())) {
										nextListener.nextDialog();
									} else {
										if ("35".equals(TradeHelper
												.getBrokerId())
												|| "35".equals(TradeHelper
														.getBrokerId())) {
											// 不用发送适当性请求
										} else {
											ApproriatenessManager.getInstance().startPostCheck(
													"2");
										}
										TradeHelper.openTradeStep(subMainActivity,
												2);
									}
								}
							}
						});
				baseDialog.setCancel(cancelTxt,
						new BaseDialog.ActionListener() {
							@Override
							public void onListener() {
								if (time >= 0 && needTime > 0) {
									baseDialog
											.setDoNotDismissAfterClickFlag(true);
								} else {
									// Accepting posts "1" and continues the queue.
									isDialogShow = false;
									ApproriatenessManager.getInstance().startPostCheck(
											"1");
									nextListener.nextDialog();
								}
							}
						});
			}

		}
		if (needTime > 0) {
			handler = new MyHandler(baseDialog);
			startButtonTimer(needTime);
		}
		baseDialog.setCancelable(false);
		baseDialog.show(subMainActivity);
	}

	private void forceTestJump(Activity subMainActivity) {
		TradeHelper.openTradeStep(subMainActivity, 2);
	}

	/**
	 * Logs out of both the trade helper and the account manager before leaving the trade screens.
	 */
	private void exit(Activity subMainActivity) {
		TradeHelper.logout();
		AccountManager.getInstance().logout();
		TradeHelper.exitTrade(subMainActivity);
	}

	// 风险测评
	private void selfTestJump(Activity subMainActivity) {
		// The three-argument openTradeStep, with null as the last argument.
		TradeHelper.openTradeStep(subMainActivity, 2,
				null);
	}

	/**
	 * Sends function 12362 with the stored risk level, after Functions.nonNull, as field 1322. The
	 * request is kept so its reply reaches the 12362 branch of handleResponse.
	 */
	private void sendConfirmTest() {
		String risk = Functions.nonNull(AppropriatenessMenu.sRiskLevel);
		QueryResult2 result = TradeHelper.createRequest("12362").put("1322",
				risk);
		DelegatePacket[] packets = { new DelegatePacket(result.build()) };
		request_12362 = new RequestPacket(packets);
		request_12362.setListener(this);
		NetworkManager.getInstance().sendRequest(request_12362);
	}

	/**
	 * Sends function 12376 with uClick as field 1026 and the given tag on the request.
	 */
	public void sendQueryContract(String tag, int uClick) {
		QueryResult2 result = TradeHelper.createRequest("12376").put("1026",
				uClick);
		DelegatePacket[] packets = { new DelegatePacket(result.build()) };
		request_query = new RequestPacket(packets);
		request_query.setListener(this);
		request_query.setTag(tag);
		NetworkManager.getInstance().sendRequest(request_query);
	}

	/**
	 * Funcno=22036
	 */
	public void sendRequest22036() {
		QueryResult2 result = TradeHelper.createRequest("22036").put("1026",
				0);
		DelegatePacket[] packets = { new DelegatePacket(result.build()) };
		request22036 = new RequestPacket(packets);
		request22036.setListener(this);
		NetworkManager.getInstance().sendRequest(request22036);
	}

	/**
	 * Returns early when checkConnected fails for the packet and PushManager's activity. For a
	 * 12362 reply, both checks may fire: a failed result shows its message, and a non-zero error
	 * code also shows field "1208" of row 0. Replies to the other requests get no handling here.
	 */
	@Override
	public void handleResponse(Request2 request, Response2 response) {

		DelegatePacket packet = ((ResponsePacket2) response).getDelegatePacket();
		if (!DelegatePacket.checkConnected(packet,
				PushManager.getInstance().getActivity())) {
			return;
		}
		QueryResult2 result = QueryResult2.parse(packet.getBody());

		if (request == request_12362) {
			// 风险测评
			if (!result.isSuccess()) {
				promptTrade(result.getMessage());
			}
			if (result.getErrorCode() != 0) {
				promptTrade(result.getString(0, "1208"));
			}
			return;
		}
	}

	@Override
	public void handleTimeout(Request2 request) {
	}

	@Override
	public void netException(Request2 request, Exception e) {
	}

	/**
	 * Server text is shown by the listener, not by this class.
	 */
	public void promptTrade(String msg) {
		nextListener.showResultMsg(msg);
	}

	/**
	 * Action run by a confirm button once its countdown has finished.
	 */
	public interface DialogConfirmClick {
		public void confirmClick();
	}

	/**
	 * nextDialog advances the queue, handleJump is called when the index runs past sContent, and
	 * showResultMsg shows server messages.
	 */
	public interface DialogNextListener {
		public void nextDialog();
		public void handleJump();
		public void showResultMsg(String msg);
	}

	@Override
	public void onVerifySuccess() {
		isDialogShow = false;
		if (!TextUtils.isEmpty(mobileVerifyIndex)) {
			if (mobileVerifyIndex.equals("3")) { // 风险测评
				// 发起测评
				sendConfirmTest();
			} else if (mobileVerifyIndex.equals("7")) {
				ApproriatenessManager.getInstance().startPostCheck("1");
			}
		}
		mobileVerifyIndex = null;
		nextListener.nextDialog();
	}

	@Override
	public void onVerifyError(String message) {
		mobileVerifyIndex = null;
		isDialogShow = false;
		nextListener.nextDialog();
	}

	/**
	 * Leaves isDialogShow and mobileVerifyIndex unchanged and does not advance the queue.
	 */
	public void onVerifyNetError() {

	}

	/**
	 * Only acts while a message is marked as showing, then clears the mark before dismissing.
	 */
	public void clearDialog() {
		if (isDialogShow) {
			isDialogShow = false;
			if (baseDialog != null) {
				baseDialog.dismiss();
			}
		}
	}

	/**
	 * 适当性接口 显示等待对话框
	 * 
	 * @param activity
	 */
	public void approriatenessShowRequestDialog(Activity activity) {
		if (activity != null && activity instanceof BaseActivity) {
			Dialog dialog = ((BaseActivity) activity).getLoadingDialog();
			dialog.setCancelable(false);
			dialog.show();
		}
	}

	/**
	 * 适当性接口 隐藏等待对话框
	 *
	 * @param activity
	 */
	public void approriatenessDismissRequestDialog(Activity activity) {
		if (activity != null && activity instanceof BaseActivity) {
			Dialog dialog = ((BaseActivity) activity).getLoadingDialog();
			dialog.setCancelable(true);
			dialog.dismiss();
		}
	}

}

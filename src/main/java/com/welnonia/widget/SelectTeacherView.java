/*
 * A pop-up panel of swipeable expert cards that lets the user ask the expert on the top card, join
 * a discussion card, or be sent to recharge or login. The host must call setActicity, then
 * selectTeacher or selectTeacher2; these refresh the remaining question count, fill
 * mCurrentSelectTeachers, optionally insert a discussion card at index 1, then build or refresh
 * the card stack and show the panel. Index 0 of that list is always the card the ask button acts
 * on. Asking goes through an eligibility check (request 1009), optional confirmation dialogs and
 * request 6001, which opens ChatActivity and finishes the host activity.
 */
package com.welnonia.widget;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StyleRes;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.StrikethroughSpan;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.dazhihui.R;
import com.android.dazhihui.UserManager;
import com.android.dazhihui.network.NetworkConfig;
import com.android.dazhihui.network.NetworkManager;
import com.android.dazhihui.network.packet.HttpRequest2;
import com.android.dazhihui.network.packet.RawResponse;
import com.android.dazhihui.network.packet.Request2;
import com.android.dazhihui.network.packet.ResponseListener2;
import com.android.dazhihui.network.packet.Response2;
import com.android.dazhihui.ui.controller.ConfigController;
import com.android.dazhihui.ui.screen.BrowserActivity;
import com.android.dazhihui.ui.widget.ToastMaker;
import com.android.dazhihui.util.Functions;
import com.android.dazhihui.util.LinkageJumpUtil;
import com.android.dazhihui.util.StringUtils;
import com.welnonia.BirdApi;
import com.welnonia.BirdManager;
import com.welnonia.activity.ChatActivity;
import com.welnonia.bean.BirdGlobal;
import com.welnonia.bean.BirdRequest1007;
import com.welnonia.bean.BirdRequest1009;
import com.welnonia.bean.BirdRequest6001;
import com.welnonia.bean.BirdRequest6003;
import com.welnonia.bean.BirdRequest6006;
import com.welnonia.bean.BirdResult1007;
import com.welnonia.bean.BirdResult1009;
import com.welnonia.bean.BirdResult6001;
import com.welnonia.bean.BirdResult6003;
import com.welnonia.bean.BirdResult6006;
import com.welnonia.bean.BirdTaoLunHuiItem;
import com.welnonia.bean.ChatActivityData;
import com.welnonia.recylerviewswper.CardConfig;
import com.welnonia.recylerviewswper.SelectTeacherAdapter;
import com.welnonia.recylerviewswper.SwipeCardCallBack;
import com.welnonia.recylerviewswper.SwipeCardLayoutManager;
import com.welnonia.utils.TaoLunHuiManager;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Acts as its own click listener for the panel buttons and as the network listener for the
 * discussion HTTP request sent by requestTaoLunHui.
 */
public class SelectTeacherView extends FrameLayout implements View.OnClickListener, ResponseListener2 {

	private View selectTeacherLayout;
	private ImageView xuanta_image;
	private TextView xuanta_tv;
	private View xuanta_layout;
	private View change_layout;
	private View quxiao_layout;
	private RecyclerView mSelectTeacherRecyclerView;
	private SelectTeacherAdapter mSelectTeacherAdapter;
	/**
	 * The card order backing the stack; the same list object is passed to the adapter and the
	 * swipe callback when they are first built, and changes are pushed to them through
	 * updateSelectTeacher.
	 */
	private List<BirdResult1007.SelectTeacherItem> mCurrentSelectTeachers = new ArrayList<>();
	private SwipeCardCallBack mSwipeCardCallBack;
	/**
	 * Copied from the type argument of selectTeacher or selectTeacher2; value 1 triggers the
	 * phone-binding check in connectTeacher, and the value is sent in requests 1009 and 6001.
	 */
	private int callType = 1;
	private Toast mToast;
	/**
	 * Must be set before selectTeacher or selectTeacher2 runs, because their callbacks resolve
	 * colors through it and every navigation and finish() uses it.
	 */
	private Activity mActicity;
	/**
	 * Kept so handleResponse can tell the discussion response apart by reference identity.
	 */
	private HttpRequest2 mTaoLunHuiRequest;
	/**
	 * Parsed discussion data; while non-null, each list rebuild inserts a discussion card built
	 * from it.
	 */
	private BirdTaoLunHuiItem mBirdTaoLunHuiItem;

	/**
	 * Every constructor ends in init(), so inflation and listener wiring happen however the view
	 * is created.
	 */
	public SelectTeacherView(@NonNull Context context) {
		super(context);
		init();
	}

	public SelectTeacherView(@NonNull Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public SelectTeacherView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}

	/**
	 * The four-argument FrameLayout constructor exists only from API 21.
	 */
	@TargetApi(21)
	public SelectTeacherView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr, @StyleRes int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		init();
	}

	public void setActicity(Activity acticity) {
		this.mActicity = acticity;
	}

	private void init() {
		// Inflating with this view as root attaches the layout's children directly, so the
		// findViewById calls below resolve inside it.
		LayoutInflater.from(getContext()).inflate(R.layout.view_select_teacher, this);
		findViewById(R.id.bird_select_teacher_top).setOnClickListener(this);
		selectTeacherLayout = findViewById(R.id.bird_select_teacher);
		xuanta_image = (ImageView) findViewById(R.id.xuanta_image);
		xuanta_tv = (TextView) findViewById(R.id.xuanta_tv);
		xuanta_layout = findViewById(R.id.xuanta_layout);
		xuanta_layout.setOnClickListener(this);
		change_layout = findViewById(R.id.change_layout);
		change_layout.setOnClickListener(this);
		quxiao_layout = findViewById(R.id.quxiao_layout);
		quxiao_layout.setOnClickListener(this);
		// No layout manager or adapter is set here; updateSelectTeacher builds them the first time
		// data arrives.
		mSelectTeacherRecyclerView = (RecyclerView) findViewById(R.id.select_teacher_RecyclerView);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.bird_select_teacher_top:
				// Tapping the top area only hides the panel; the host activity stays open.
				showSelectTeacher(false);
				break;
			case R.id.change_layout: {
				// Moves the head card to the tail, so [A, B, C] becomes [B, C, A] and B becomes
				// the card the ask button targets.
				if (mCurrentSelectTeachers != null && mCurrentSelectTeachers.size() > 0) {
					BirdResult1007.SelectTeacherItem removeTeacher = mCurrentSelectTeachers.remove(0);
					mCurrentSelectTeachers.add(removeTeacher);
				}
				updateSelectTeacher();
				break;
			}
			case R.id.xuanta_layout: {
				Functions.statisticsUserAction("", 20407);
				//选塔游选TA提问
				if (mCurrentSelectTeachers != null && mCurrentSelectTeachers.size() > 0) {
					final BirdResult1007.SelectTeacherItem currenTeacher = mCurrentSelectTeachers.get(0);
					// Prefers the user info's server time and falls back to the config server time
					// when user info is missing or reports 0.
					long serTime = 0;
					if (BirdManager.getInstance().getUserInfo() != null) {
						serTime = BirdManager.getInstance().getUserInfo().getServerTimeMillis();
					}
					if (serTime == 0) {
						serTime = ConfigController.getInstance().getServerTime();
					}
					// 讨论会
					if (currenTeacher.isTaoLunHui) {
						// A discussion card skips the VIP and count checks entirely and just opens
						// its URL before closing the host.
						LinkageJumpUtil.gotoPageAdv(currenTeacher.taoLunHuiItem.data.url, mActicity, "", null);
						finish();
					} else if (BirdManager.getInstance().isVip() && BirdManager.getInstance().getUnreadCount() > 0) {
						// VIP用户

						//还在专属期内
						if (currenTeacher.endtime > 0 && (currenTeacher.endtime - serTime) / 1000 > 0) {
							// Entered only while endtime is positive and at least one whole second
							// ahead; integer division means 999 ms left gives 0 and falls to the
							// connectTeacher branch.
							BirdRequest6003 request6003 = new BirdRequest6003();
							request6003.fromuser = UserManager.getInstance().getUserName();
							request6003.touser = currenTeacher.expert;
							// Request 6003 opens a session straight to the expert; on success the
							// returned session id is used to start the chat.
							BirdApi.getInstance().sendRequest6003(request6003, new BirdApi.ResultCallback<BirdResult6003>() {
								@Override
								public void onResult(BirdResult6003 response, String serverText) {
									if (response != null) {
										Functions.statisticsUserAction("", 20433);
										//建立链接
										ChatActivityData chatActivityData = new ChatActivityData(UserManager.getInstance().getUserName(), currenTeacher.expert, "", 1, 4, false, false, "", response.sessionid, "",0);
										ChatActivity.startActivity(mActicity, chatActivityData);
										finish();
									} else {
										// On a null response the raw server text is parsed as
										// JSON; only code 5012 shows its Desc, and other codes or
										// unparsable text are only logged.
										try {
											JSONObject jsonObject = new JSONObject(serverText);
											int errorCode = jsonObject.optInt("Code");
											if (errorCode == 5012) {
												String info = jsonObject.optString("Desc");
												ToastMaker.showToast(getContext(), info);
											}
										} catch (Exception e) {
											e.printStackTrace();
										}
									}
								}
							});

						} else if (currenTeacher.endtime == 0 || (currenTeacher.endtime - serTime) / 1000 <= 0) {
							//不在专属期内
							Functions.statisticsUserAction("", 20432);
							// Covers endtime 0 or an expired period: the normal eligibility path
							// through request 1009 is used instead of opening a session directly.
							connectTeacher(currenTeacher);
						}
					} else {
						// Records a different event for non-VIP users and for VIP users with no
						// questions left; both then go to recharge or login and the host closes.
						if (!BirdManager.getInstance().isVip()) {
							Functions.statisticsUserAction("", 20423);
						} else if (BirdManager.getInstance().getUnreadCount() <= 0) {
							Functions.statisticsUserAction("", 20425);
						}
						// 用户非vip或没有剩余提问次数
						BirdManager.openRechargeOrLogin(mActicity);
						finish();
					}
				}
				break;
			}
			case R.id.quxiao_layout: {
				finish();
				break;
			}
		}
	}

	/**
	 * Loads the expert list from request 1007. The count query, the 1007 request and the
	 * discussion request all run asynchronously, so the discussion card is added by whichever
	 * finishes last: by this callback if mBirdTaoLunHuiItem is already set, or by
	 * praseTaoLunHuiRequest if the list is already filled.
	 */
	public void selectTeacher(int type, int level) {
		queryQuestionTimes();
		this.callType = type;
		mCurrentSelectTeachers.clear();
		BirdRequest1007 birdRequest1007 = new BirdRequest1007(UserManager.getInstance().getUserName(), type, level, new String[0]);
		BirdApi.getInstance().sendRequest1007(birdRequest1007, new BirdApi.ResultCallback<BirdResult1007>() {
			@Override
			public void onResult(BirdResult1007 response, String serverText) {
				// Checked before any UI work in the asynchronous callback.
				if (getContext() == null)
					return;
				// A null response becomes an empty result so it falls through to the error branch,
				// where the message comes from serverText.
				if (response == null) {
					response = new BirdResult1007();
				}
				if (response.items == null) {
					response.items = new ArrayList<>();
				}
				// Drops null entries and the current user's own entry before the list is used.
				removeTeacher(response);
				if ((response != null && response.items != null && response.items.size() > 0)) {
					mCurrentSelectTeachers.addAll(response.items);
					//添加讨论会
					if (mBirdTaoLunHuiItem != null) {
						BirdResult1007.SelectTeacherItem item = new BirdResult1007.SelectTeacherItem();
						item.isTaoLunHui = true;
						item.taoLunHuiItem = mBirdTaoLunHuiItem;
						if (mCurrentSelectTeachers.size() > 1) {
							// The discussion card goes to index 1 so the first expert stays on
							// top: [A, B] becomes [A, D, B], while a single [A] becomes [A, D].
							mCurrentSelectTeachers.add(1, item);
						} else {
							mCurrentSelectTeachers.add(item);
						}
					}
					updateSelectTeacher();
					showSelectTeacher(true);
				} else {
					String info = null;
					try {
						JSONObject jsonObject = new JSONObject(serverText);
						int errorCode = jsonObject.optInt("Code");
						info = jsonObject.optString("Desc");
						if (errorCode == 6014) {
							Functions.statisticsUserAction("", 20419);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					if (info == null)
						info = "未获取到专家列表信息";
					ToastMaker.showToast(getContext(), info);
				}
			}
		});
		// Sent after request 1007, so its reply may arrive before or after the expert list.
		requestTaoLunHui();
	}

	/**
	 * Takes the expert list synchronously from TaoLunHuiManager instead of request 1007, and
	 * registers a listener that refreshes the stack when that data changes. No discussion request
	 * is sent here, so a discussion card appears only if one was already parsed earlier.
	 */
	public void selectTeacher2(int type, int level) {
		queryQuestionTimes();
		this.callType = type;
		//返回整理好的优质专家列表
		mCurrentSelectTeachers.clear();
		mCurrentSelectTeachers.addAll(TaoLunHuiManager.getInstance().attachListener(new TaoLunHuiManager.DataChangeListener() {
			@Override
			public void onDataChanged() {
				updateSelectTeacher();
			}
		}));
		if (mBirdTaoLunHuiItem != null) {
			BirdResult1007.SelectTeacherItem item = new BirdResult1007.SelectTeacherItem();
			item.isTaoLunHui = true;
			item.taoLunHuiItem = mBirdTaoLunHuiItem;
			if (mCurrentSelectTeachers.size() > 1) {
				mCurrentSelectTeachers.add(1, item);
			} else {
				mCurrentSelectTeachers.add(item);
			}
		}
		updateSelectTeacher();
		showSelectTeacher(true);
	}

	/**
	 * 查询提问次数
	 */
	private void queryQuestionTimes() {
		// The returned count is stored in BirdManager, where the ask-button click and
		// updateAskButton read it.
		BirdRequest6006 request6006 = new BirdRequest6006();
		request6006.account = UserManager.getInstance().getUserName();
		BirdApi.getInstance().sendRequest6006(request6006, new BirdApi.ResultCallback<BirdResult6006>() {
			@Override
			public void onResult(BirdResult6006 response, String serverText) {
				if (response != null) {
					BirdManager.getInstance().setUnreadCount(response.times);
					xuanta_tv.setTextColor(getResources().getColor(R.color.text_color));
					// The highlight starts after the two-character prefix and spans the digits:
					// for 12 the text is "剩余12次提问" and the range is 2 to 4.
					SpannableStringBuilder builder = StringUtils.highlight("剩余" + response.times + "次提问", 2, ("" + response.times).length() + 2, ContextCompat.getColor(mActicity, R.color.bird_message_count_color));
					xuanta_tv.setText(builder);
				}
			}
		});
	}

	/**
	 * Runs only when the global discussion switch is 1 and a URL is set; otherwise the previous
	 * mBirdTaoLunHuiItem is kept.
	 */
	private void requestTaoLunHui() {
		BirdGlobal birdGlobal = BirdManager.getInstance().getGlobal();
		if (birdGlobal != null && birdGlobal.discussionOnOff == 1 && !TextUtils.isEmpty(birdGlobal.discussionUrl)) {
			// Cleared before sending so a 1007 callback arriving before this reply does not insert
			// an old discussion card.
			mBirdTaoLunHuiItem = null;
			mTaoLunHuiRequest = new HttpRequest2();
			mTaoLunHuiRequest.setUrl(birdGlobal.discussionUrl);
			mTaoLunHuiRequest.setListener(this);
			NetworkManager.getInstance().sendRequest(mTaoLunHuiRequest);
		}
	}

	private void removeTeacher(BirdResult1007 response) {
		if (response != null && response.items != null && response.items.size() > 0) {
			// Walks backwards so remove(i) never shifts an entry that has not been visited yet.
			for (int i = response.items.size() - 1; i >= 0; i--) {
				BirdResult1007.SelectTeacherItem teacherInfo = response.items.get(i);
				if (teacherInfo == null) {
					response.items.remove(i);
				} else {
					if (teacherInfo.expert != null && teacherInfo.expert.equals(UserManager.getInstance().getUserId())) {
						response.items.remove(i);
					}
				}
			}
		}
	}

	private void showSelectTeacher(boolean isShow) {
		if (isShow) {
			selectTeacherLayout.setVisibility(VISIBLE);
		} else {
			selectTeacherLayout.setVisibility(GONE);
		}
	}

	private void updateSelectTeacher() {
		// The first call builds the layout manager, adapter and swipe callback and attaches the
		// touch helper; later calls only push the current list to the adapter and callback.
		if (mSelectTeacherAdapter == null) {
			SwipeCardLayoutManager swipeCardLayoutManager = new SwipeCardLayoutManager(getContext());
			// Both page changes and card time-outs refresh the ask button, because either can
			// change which card is at index 0.
			swipeCardLayoutManager.setPageListener(new SwipeCardLayoutManager.PageListener() {
				@Override
				public void onPageChanged(int viewPosition) {
					updateAskButton();
				}
			});
			mSelectTeacherRecyclerView.setLayoutManager(swipeCardLayoutManager);
			mSelectTeacherAdapter = new SelectTeacherAdapter(mCurrentSelectTeachers, getContext(), new BirdSelectTeacherView.TimeOutListener() {
				@Override
				public void onTimeOut(int position) {
					updateAskButton();
				}
			});
			mSelectTeacherRecyclerView.setAdapter(mSelectTeacherAdapter);
			// CardConfig is initialised before the swipe callback is created and attached.
			CardConfig.init(getContext());
			mSwipeCardCallBack = new SwipeCardCallBack(mCurrentSelectTeachers, mSelectTeacherAdapter, mSelectTeacherRecyclerView);
			ItemTouchHelper itemTouchHelper = new ItemTouchHelper(mSwipeCardCallBack);
			itemTouchHelper.attachToRecyclerView(mSelectTeacherRecyclerView);
		} else {
			mSelectTeacherAdapter.updateData(mCurrentSelectTeachers);
			mSwipeCardCallBack.updateData(mCurrentSelectTeachers);
		}
	}

	/**
	 * Checks eligibility with request 1009, then either requests the chat through request6001 or
	 * shows a dialog or toast chosen by the returned error code. Returns at once for a null card.
	 */
	private void connectTeacher(final BirdResult1007.SelectTeacherItem currentSelectTeacher) {
		if (currentSelectTeacher == null) {
			return;
		}
		if (callType == 1) {
			// For call type 1, a true result from checkPhoneBound stops the flow here.
			boolean usePhoneVoice = BirdManager.getInstance().checkPhoneBound(mActicity);
			if (usePhoneVoice) {
				return;
			}
		}
		Log.e("bird", "connectTeacher:" + currentSelectTeacher.zjnm);
		//先判断是否可以提问
		BirdRequest1009 request1009 = new BirdRequest1009(UserManager.getInstance().getUserName(), currentSelectTeacher.expert, callType, 1);
		BirdApi.getInstance().sendRequest1009(request1009, new BirdApi.ResultCallback<BirdResult1009>() {
			@Override
			public void onResult(BirdResult1009 response, String serverText) {
				// Code 0 means asking is allowed. A confirmation dialog is shown until the user
				// confirms with the checkbox ticked, which stores false under
				// "first_show_ask_price".
				if (response != null && response.Code == 0) {//可以提问
					final SharedPreferences sp = getContext().getSharedPreferences("bird_shared", Context.MODE_PRIVATE);
					if (sp.getBoolean("first_show_ask_price", true)) {
						final Dialog dialog = new Dialog(getContext(), R.style.BirdDialogStyle);
						dialog.setContentView(R.layout.dialog_bird_base);
						TextView info_tv = (TextView) dialog.findViewById(R.id.info_tv);
						info_tv.setText("提问需1次机会");
						info_tv.setGravity(Gravity.LEFT | Gravity.TOP);
						TextView tv_commit = (TextView) dialog.findViewById(R.id.tv_commit);
						tv_commit.setText("确定");
						final CheckBox cb = (CheckBox) dialog.findViewById(exocr.R.id.checkbox);
						tv_commit.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								if (cb.isChecked()) {
									// The flag is written only when the box is ticked, so the
									// dialog keeps appearing otherwise.
									sp.edit().putBoolean("first_show_ask_price", false).commit();
								}
								request6001(currentSelectTeacher.expert, currentSelectTeacher.zjiccid);
								dialog.dismiss();
							}
						});
						dialog.findViewById(com.torvora.app.sjkh.R.id.tv_cancel).setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								dialog.dismiss();
							}
						});
						dialog.show();
					} else {
						request6001(currentSelectTeacher.expert, currentSelectTeacher.zjiccid);
					}
				} else {
					try {
						// Dispatch on Code: 6017 shows a dialog leading to recharge, 6016 and 6019
						// toast Desc, 6022 shows a cost dialog, 2104 shows the account-protection
						// dialog, and any other code toasts Desc. If parsing fails, the raw text
						// itself is toasted.
						JSONObject jsonObject = new JSONObject(serverText);
						boolean isVip = BirdManager.getInstance().isVip();
						double discount = BirdManager.getInstance().getDiscount();
						String benefitDesc = BirdManager.getInstance().getDiscountText();
						int errorCode = jsonObject.optInt("Code");
						int rPoint = jsonObject.optInt("RPoint");
						int nGold = jsonObject.optInt("NGold");
						String desc = jsonObject.optString("Desc");
						if (errorCode == 6016 || errorCode == 6017 || errorCode == 6019)
						{
							if (errorCode == 6017) {
								Dialog dialog = new Dialog(getContext(), R.style.BirdDialogStyle);
								dialog.setContentView(R.layout.dialog_bird_base);
								TextView info_tv = (TextView) dialog.findViewById(R.id.info_tv);
								if (isVip && benefitDesc != null) {
									info_tv.setText("您当前余额不足，参与活动可继续免费提问");
								} else {
									info_tv.setText("您当前余额不足，参与活动可继续免费提问");
									TextView extra = (TextView) dialog.findViewById(R.id.extra);
									extra.setVisibility(VISIBLE);
									extra.setText("我的积分:" + rPoint);
								}
								info_tv.setGravity(Gravity.LEFT | Gravity.TOP);
								TextView tv_commit = (TextView) dialog.findViewById(R.id.tv_commit);
								dialog.findViewById(R.id.check_box_layout).setVisibility(GONE);
								tv_commit.setText("确定");
								tv_commit.setOnClickListener(new OnClickListener() {
									@Override
									public void onClick(View v) {
										BirdManager.openRechargeOrLogin(mActicity);
										dialog.dismiss();
									}
								});
								dialog.findViewById(com.torvora.app.sjkh.R.id.tv_cancel).setOnClickListener(new OnClickListener() {
									@Override
									public void onClick(View view) {
										dialog.dismiss();
									}
								});
								dialog.show();
							} else {
								if (!TextUtils.isEmpty(desc)) {
									showShortToast(desc);
								}
							}
						} else if (errorCode == 6022)
						{
							SharedPreferences sp = getContext().getSharedPreferences("bird_shared", Context.MODE_PRIVATE);
							boolean canTip = sp.getBoolean("message_tip", true);
							// Once the user has ticked the box in this dialog, later 6022 replies
							// skip it and go straight to request6001; the return leaves the
							// callback.
							if (!canTip) {
								request6001(currentSelectTeacher.expert, currentSelectTeacher.zjiccid);
								return;
							}
							Dialog dialog = new Dialog(getContext(), R.style.BirdDialogStyle);
							dialog.setContentView(R.layout.dialog_bird_base);
							TextView info_tv = (TextView) dialog.findViewById(R.id.info_tv);
							if (isVip && benefitDesc != null) {
								// Math.round of discount times nGold gives the charged price: with
								// discount 0.8 and nGold 50 the text reads 40 coins with the
								// original 50 in parentheses.
								final String msger = "vip提问专享" + benefitDesc + "折优惠，向专家提问您仅需" + Math.round((discount * nGold)) + "金币(原价：" + nGold + "金币)";
								SpannableStringBuilder highlight = new SpannableStringBuilder(msger);
								// The span starts at the first "(" and ends just before the first
								// ")", so the original price text is struck through.
								highlight.setSpan(new StrikethroughSpan(), msger.indexOf("("), msger.indexOf(")"), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);//<--给选中的文字加删除线
								info_tv.setText(highlight);
							} else {
								info_tv.setText("提问需" + nGold + "积分，您当前积分不足，可使用" + nGold + "金币");
								TextView extra = (TextView) dialog.findViewById(R.id.extra);
								extra.setVisibility(VISIBLE);
								extra.setText("我的积分:" + rPoint);
							}
							info_tv.setGravity(Gravity.LEFT | Gravity.TOP);
							final CheckBox cb = (CheckBox) dialog.findViewById(exocr.R.id.checkbox);
							TextView tv_commit = (TextView) dialog.findViewById(R.id.tv_commit);
							tv_commit.setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View v) {
									if (cb.isChecked()) {
										SharedPreferences sp = getContext().getSharedPreferences("bird_shared", Context.MODE_PRIVATE);
										sp.edit().putBoolean("message_tip", false).commit();
									}
									request6001(currentSelectTeacher.expert, currentSelectTeacher.zjiccid);
									dialog.dismiss();
								}
							});
							dialog.findViewById(com.torvora.app.sjkh.R.id.tv_cancel).setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View v) {
									dialog.dismiss();
								}
							});
							dialog.show();
						} else if (errorCode == 2104) {
							showSavePayTip(desc);
						} else {
							if (!TextUtils.isEmpty(desc)) {
								showShortToast(desc);
							}
						}
					} catch (Exception e) {
						if (!TextUtils.isEmpty(serverText)) {
							showShortToast(serverText);
						}
						e.printStackTrace();
					}
				}
			}
		});
	}

	//根据当前卡片刷新提问按钮
	private void updateAskButton() {
		// Sets the ask button from the head card: the discussion style for a discussion card, the
		// remaining count for VIP users, and an upgrade prompt for everyone else.
		if (mCurrentSelectTeachers != null && mCurrentSelectTeachers.size() > 0) {
			BirdResult1007.SelectTeacherItem currenTeacher = mCurrentSelectTeachers.get(0);
			if (currenTeacher.isTaoLunHui) {
				xuanta_tv.setText("参加讨论会");
				xuanta_tv.setTextColor(getResources().getColor(R.color.bird_taolunhui_color));
				xuanta_image.setImageResource(R.drawable.bird_select_taolunhui_image);
			} else {
				if (BirdManager.getInstance().isVip()) {//用户是vip
					xuanta_image.setImageResource(R.drawable.bird_xuanta_image);
					xuanta_tv.setTextColor(getResources().getColor(R.color.text_color));
					// Uses the same two-character offset as queryQuestionTimes, so only the count
					// digits are highlighted.
					SpannableStringBuilder builder = StringUtils.highlight("剩余" + BirdManager.getInstance().getUnreadCount() + "次提问", 2, ("" + BirdManager.getInstance().getUnreadCount()).length() + 2, ContextCompat.getColor(mActicity, R.color.bird_message_count_color));
					xuanta_tv.setText(builder);
				} else {
					xuanta_image.setImageResource(R.drawable.bird_xuanta_message_image);
					xuanta_tv.setTextColor(getResources().getColor(R.color.theme_advert_yellow));
					xuanta_tv.setText("升级VIP向专家提问");
				}
			}
		}
	}

	/**
	 * 请求接入聊天界面
	 */
	private void request6001(final String zjmm, String zjiccid) {
		// Does nothing when user info is missing, because the sender account id comes from it.
		if (BirdManager.getInstance().getUserInfo() != null) {
			BirdRequest6001 request6001 = new BirdRequest6001(UserManager.getInstance().getUserName(), zjmm, 1);
			request6001.type = callType;
			request6001.fromaccid = BirdManager.getInstance().getUserInfo().getUsertid();
			request6001.toaccid = zjiccid;
			request6001.status = 0;//默认没有被中断
			request6001.source = 1;//默认大厅
			BirdApi.getInstance().sendRequest6001(request6001, new BirdApi.ResultCallback<BirdResult6001>() {
				@Override
				public void onResult(BirdResult6001 response, String serverText) {
					if (response != null) {
						// A null response leaves the panel open; success opens the chat with the
						// returned name, session id and avatar, then closes the host.
						ChatActivity.startActivity(mActicity, UserManager.getInstance().getUserName(), zjmm, response.name, 1, callType, true, true, zjiccid, response.sessionid, response.headimg);
						finish();
					}
				}
			});
		}
	}

	/**
	 * 账号保护提示弹框
	 */
	private void showSavePayTip(String desc) {
		// Falls back to a built-in message when desc is empty; confirming opens the
		// account-protection page in BrowserActivity.
		final Dialog dialog = new Dialog(getContext(), R.style.BirdDialogStyle);
		dialog.setContentView(R.layout.dialog_bird_base);
		TextView info_tv = (TextView) dialog.findViewById(R.id.info_tv);
		if (TextUtils.isEmpty(desc)) {
			info_tv.setText("您的账号被保护了，暂时无法消费，请先去解保护！");
		} else {
			info_tv.setText(desc);
		}
		TextView tv_commit = (TextView) dialog.findViewById(R.id.tv_commit);
		tv_commit.setText("确定");
		dialog.findViewById(com.android.dazhihui.R.id.check_box_layout).setVisibility(GONE);
		tv_commit.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SelectTeacherView.this.getContext(), BrowserActivity.class);
				Bundle b = new Bundle();
				b.putString("nexturl", NetworkConfig.URL_ACCOUNT_PROTECT);
				b.putString("names", "鸟儿问答");
				intent.putExtras(b);
				SelectTeacherView.this.getContext().startActivity(intent);
				dialog.dismiss();
			}
		});
		dialog.findViewById(com.torvora.app.sjkh.R.id.tv_cancel).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	private void showShortToast(String msg) {
		if (getContext() == null || msg == null)
			return;
		// Keeps the most recent toast in mToast.
		mToast = Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT);
		mToast.show();
	}

	/**
	 * Closes the host activity; does nothing until setActicity has been called.
	 */
	private void finish() {
		if (mActicity != null) {
			mActicity.finish();
		}
	}

	@Override
	public void handleTimeout(Request2 request2) {

	}

	@Override
	public void handleResponse(Request2 request2, Response2 response2) {
		// Only the discussion request is handled; the reply bytes are decoded with the platform
		// default charset, and any failure, including a failed cast to RawResponse, is only
		// logged.
		if (request2 == mTaoLunHuiRequest) {
			try {
				RawResponse rawResponse2 = (RawResponse) response2;
				String response = new String(rawResponse2.getData());
				praseTaoLunHuiRequest(response);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void netException(Request2 request2, Exception e) {

	}

	private void praseTaoLunHuiRequest(String response) {
		// Inserts the card only if the expert list is already filled; otherwise the stored item is
		// picked up by the next list rebuild.
		mBirdTaoLunHuiItem = new Gson().fromJson(response, BirdTaoLunHuiItem.class);
		if (mCurrentSelectTeachers != null && mCurrentSelectTeachers.size() > 0) {
			BirdResult1007.SelectTeacherItem item = new BirdResult1007.SelectTeacherItem();
			item.isTaoLunHui = true;
			item.taoLunHuiItem = mBirdTaoLunHuiItem;
			if (mCurrentSelectTeachers.size() > 1) {
				mCurrentSelectTeachers.add(1, item);
			} else {
				mCurrentSelectTeachers.add(item);
			}
			updateSelectTeacher();
		}
	}
}

/*
 * Shows the user's red-envelope records on two ViewPager pages, received and sent, each a
 * DistSnatchFragment filled from paged server lists. On start it shows a loading dialog and asks
 * RedEnvelopeManager whether the user is authorized. Success shows the list and loads page 1 of
 * both lists; failure shows a bind prompt whose button starts authorization. The header's right
 * button checks authorization and opens a bottom popup to send an envelope to picked contacts or
 * to bind/unbind. Unbinding first needs an SMS code, requested and checked through protocol 2972
 * sub-packets 173 and 120, with a 60-second resend countdown driven by a shared Handler and
 * Runnable.
 */
package com.tencent.im.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.UserManager;
import com.android.dazhihui.network.NetworkConfig;
import com.android.dazhihui.network.packet.PacketReader;
import com.android.dazhihui.network.packet.PacketWriter;
import com.android.dazhihui.network.packet.ProtocolPacket;
import com.android.dazhihui.network.packet.Request2;
import com.android.dazhihui.network.packet.Response2;
import com.android.dazhihui.network.packet.ResponsePacket;
import com.android.dazhihui.ui.screen.BaseActivity;
import com.android.dazhihui.ui.widget.DzhHeader;
import com.android.dazhihui.ui.widget.roundedratioimageview.RoundedRatioImageView;
import com.android.dazhihui.util.CommonUtils;
import com.android.dazhihui.util.GlideCacheUtil;
import com.android.dazhihui.util.RedEnvelopeManager;
import com.android.statusbar.core.ImmersionBarBuilder;
import com.google.gson.JsonObject;
import com.tencent.im.adapter.RPListAdapter;
import com.tencent.im.fragment.DistSnatchFragment;
import com.tencent.im.fragment.IMVerifyDialog;
import com.tencent.im.helper.SessionHelper;
import com.tencent.im.model.RPData;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Acts as its own header callback, so createTitleObj sets the title bar and routes its back and
 * right-button taps.
 */
public class MyRPRecordActivity extends BaseActivity implements DzhHeader.HeaderCallback {
	
	private DzhHeader mHuiXinHeader;
	private RoundedRatioImageView head_iv;
	private TextView name_tv, num_tip_tv, sum_tv;
	private Button receive_btn, send_btn, cancel_btn, send_rp_btn, unbind_alipay_btn, bind_alipay_btn;
	private ListView listview;
	
	private RPListAdapter adapter;
	private List<RPData> dataList;
	
	/**
	 * Read from the "type" extra: 0 makes rows show yuan amounts and 1 shows points; any other
	 * value leaves the row amount unset.
	 */
	private int coinType = 0;
	/**
	 * Chooses the list or the empty layout, the header's right text, and whether header button 3
	 * does anything; initData sets it to true after reading the extra.
	 */
	private boolean haveRecord;
	
    private PopupWindow popupWindow;
    private TranslateAnimation animation;
    private View popupView;
    private LinearLayout norecord_ll, list_ll;
	
	private ProtocolPacket getVerifedReq;
	private ProtocolPacket getVerCodeRequest;
	/**
	 * Set only by verifyMobile, so both SMS requests rely on verifyMobile having run first.
	 */
	private String mUsername;
	private String mMobile;
	private final static int REQUEST_CODE_SELECT_CONTACTS = 1;
	
	private RedEnvelopeManager redEnvelopeManager;
	/**
	 * 0 means the received tab and 1 the sent tab; refreshViews styles the two buttons and fills
	 * the list from it.
	 */
	private int type = 0;
	private String moneyNum;
	
	private IMVerifyDialog mDialog;
	
	private Runnable runnable;
	private Handler handler;
	/**
	 * Countdown state: time is the milliseconds left and time1 the tick length, so a full run
	 * shows 60 ticks.
	 */
	private int time = 60000;
	private int time1 = 1000;
	/**
	 * Filled by the header's auth-status query; it picks the popup's bind/unbind label and what
	 * that button does.
	 */
	private boolean isAuth;
	
	private Fragment[] fragments;
	private ViewPager content_vp;
	private DistSnatchFragment snatchFragment;
	private DistSnatchFragment distFragment;
	
	
	/**
	 * Page numbers passed to the list requests when authorization succeeds; nothing in this class
	 * changes them.
	 */
	public int mCurSnatchPage = 1;
	public int mCurDistPage = 1;
	
	@Override
	protected void onCreate(Bundle arg0) {
		// Order matters loosely: extras are read and the auth request starts, then views are
		// bound, the pager and tabs built, listeners hooked, and finally name and avatar filled.
		super.onCreate(arg0);
		setContentView(R.layout.my_rp_record_activity);
		initData();
		findViews();
		initViews();
		registListeners();
		setData();
	}

	private void setData() {
		name_tv.setText(getString(R.string.redenve_person, UserManager.
				getInstance().getImNickname()));
		// The avatar URL is derived from the user name and loaded into head_iv through the Glide
		// cache helper.
		GlideCacheUtil.getInstance().loadImage(this, CommonUtils.getAvatar(UserManager.getInstance().getUserName()), head_iv);
		
	}
	
	private void initData() {
		// Stays visible until an auth callback or a list callback hides it.
		getLoadingDialog().show();
		type = 0;
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			coinType = bundle.getInt("type");
			haveRecord = bundle.getBoolean("haveRecord", false);
		}
		// Forces the list layout and the "更多" header text whatever the extra said.
		haveRecord = true;
		redEnvelopeManager = new RedEnvelopeManager(this);
		// isFirstIn true makes a not-authorized result show the bind prompt instead of opening
		// authorization at once.
		requestAuth(true);
	}
	
    private void showDialog() {
    	// When the dialog was shown before, the pending tick is cancelled and time reset to 60000,
    	// so a reopened dialog restarts the full countdown.
    	if (handler != null) {
    		handler.removeCallbacks(runnable);
    		time = 60000;
    	}
    	handler = new Handler();
        runnable = new Runnable() {
            @Override
            public void run() {
                // Example: at 60000 the button shows "60秒" greyed and disabled, the tick reposts
                // after 1000 ms and time drops to 59000; after the "1秒" tick time reaches 0 and
                // stopButtonTimer re-enables it.
                if (time > 0) {
                	mDialog.setSendButton(R.drawable.btn_gray_gray, 0xffa9a9a9, false, time / 1000 + "秒");
                    handler.postDelayed(this, time1);
                    time = time - time1;
                } else {
                    stopButtonTimer();
                }
            }
        };
    	
    	// A new dialog is built on each call; the runnable reads the mDialog field, so it always
    	// updates the latest dialog.
    	mDialog = new IMVerifyDialog();
    	mDialog.setPhone(UserManager.getInstance().getPhoneNumber());
    	mDialog.setSend(new IMVerifyDialog.DialogListener() {

			@Override
			public void onListener() {
				sendGetVerCode();
			}
    		
    	});
    	mDialog.setConfirm("确认", new IMVerifyDialog.DialogListener() {

			@Override
			public void onListener() {
				// Rejects an empty code and any code shorter than 6 characters before sending.
				if (TextUtils.isEmpty(mDialog.getYzm_et())) {
	        		showShortToast("请输入验证码");
	        		return;
	        	}
	        	if (mDialog.getYzm_et().length() < 6) {
	        		showShortToast("请输入6位验证码");
	        		return;
	        	}
	        	// sendVerifed turns this text into an int for the packet.
	        	sendVerifed(mDialog.getYzm_et());
			}
    	});

    	mDialog.show(this);
    }

    public void sendGetVerCode() {
		// Outer packet 2972 carries a byte 2 and then nested sub-packet 173, whose single string
		// is JSON with uname and client_id.
		PacketWriter request = new PacketWriter(2972);
		request.writeByte(2);
		request.setTag("PROTOCOL_2972_173");
		PacketWriter packet = new PacketWriter(173);
		JsonObject json = new JsonObject();
		json.addProperty("uname", mUsername);
		json.addProperty("client_id", NetworkConfig.clientId);
		packet.addString(json.toString());
		request.addPacket(packet);
		getVerCodeRequest = new ProtocolPacket(request);
		getVerCodeRequest.setScreenState(ProtocolPacket.ScreenState.BEFRORE_LOGIN);
		// Registering the request routes its reply to handleResponse, which also dismisses the
		// loading dialog shown below.
		registRequestListener(getVerCodeRequest);
        sendRequest(getVerCodeRequest);
        getLoadingDialog().show();
	}
    
    private void sendVerifed(String yzm) {
		// Sub-packet 120 holds the code as an int, then the user name and two empty strings.
		PacketWriter request = new PacketWriter(2972);
		request.writeByte(2);
		request.setTag("PROTOCOL_2972_120");
		PacketWriter packet = new PacketWriter(120);
		// Converting to int drops leading zeros, so "012345" is sent as 12345.
		packet.writeInt(Integer.parseInt(yzm));
		packet.addString(mUsername);
		packet.addString("");
		packet.addString("");
		request.addPacket(packet);
		getVerifedReq = new ProtocolPacket(request);
		getVerifedReq.setScreenState(ProtocolPacket.ScreenState.BEFRORE_LOGIN);
		registRequestListener(getVerifedReq);
        sendRequest(getVerifedReq);
        getLoadingDialog().show();
	}

	@Override
    public void handleResponse(Request2 request, Response2 response) {
		super.handleResponse(request, response);
    	// Replies are read as ResponsePacket; the loading dialog is dismissed before any parsing
    	// so it closes on every reply.
    	ResponsePacket packet = (ResponsePacket) response;
		ResponsePacket.ResponseData responseData = packet.getResponseData();
		getLoadingDialog().dismiss();
		if (null != responseData) {
			if (responseData.protocolId == 2972) {
				// Header layout as read: an int, a short holding the sub-packet id, then two
				// shorts that are skipped.
				PacketReader reader = new PacketReader(responseData.data);
				reader.readInt();
				int reqType = reader.readShort();
				reader.readShort();
				reader.readShort();
								
				if (reqType == 173) {
					// Result 0, 1 and 2 each toast a message; other values show nothing.
					int result = reader.readInt();
					// The resend countdown starts whatever the result, so the send button is
					// locked for 60 seconds after any reply.
					startButtonTimer();
					if (result == 0) {
						showShortToast(getResources().getString(R.string.checksuccess_redpacket));
					} else if (result == 1) {
						showShortToast(getResources().getString(R.string.checkfallnumber));
					} else if (result == 2) {
						showShortToast(getResources().getString(R.string.checkfallother));
					}
				} else if (reqType == 120) {
					int result = reader.readInt();
					if (result == 0) {// 00验证成功；01验证码错误；02手机号码没有注册；03重试次数太多
						// On a correct code the unbind request is sent; on its success the bind
						// prompt replaces the list and the bind button is rewired to
						// requestAuth(false), which opens authorization directly.
						redEnvelopeManager.requestUserUnBind(new RedEnvelopeManager.UserUnbindCallBack() {
							
							@Override
							public void onUnbindSuccess() {
								norecord_ll.setVisibility(View.VISIBLE);
								list_ll.setVisibility(View.GONE);
								bind_alipay_btn.setOnClickListener(new View.OnClickListener() {

									@Override
									public void onClick(View v) {
										requestAuth(false);
									}
								});
							}
						});
						// The dialog closes and the timer stops right after the unbind request is
						// sent, without waiting for its result.
						mDialog.dismiss();
						stopButtonTimer();
					} else if (result == 1) {
						
						showShortToast("　　验证码错误。");
					} else if (result == 2) {
						showShortToast("　　手机号码没有注册。");
					} else if (result == 3) {
						showShortToast("　　重试次数太多。");
					}else {
						showShortToast("　　验证失败。");
					}
					// Only the 120 branch skips leftover bytes before the reader is closed.
					reader.skipRemaining();
				}

				reader.close();
			}
		}
	}
	
    /** 开始倒计时按钮 */
    public void startButtonTimer() {
        // A zero delay runs the first tick on the next pass of the main looper; handler and
        // runnable come from showDialog.
        handler.postDelayed(runnable, 0);
    }

    /** 停止倒计时按钮 */
    public void stopButtonTimer() {
        handler.removeCallbacks(runnable);
        time = 60000;
        // Resets to the full 60000 ms and restores the white, enabled "重新发送" button.
        mDialog.setSendButton(R.drawable.btn_white_white, 0xff404a7d, true, "重新发送");
        
    }

    @Override
    protected void onDestroy() {
        // Removes pending ticks so the runnable stops posting after the activity ends; handler is
        // null if the dialog never opened.
        if (handler != null) {
            handler.removeCallbacks(runnable);
        }
        super.onDestroy();
    }
    
    private void requestAuth(final boolean isFirstIn) {
    	redEnvelopeManager.requestUserAuth(false, new RedEnvelopeManager.UserAuthCallBack() {

			@Override
			public void onAuthSuccess() {
				norecord_ll.setVisibility(View.GONE);
				list_ll.setVisibility(View.VISIBLE);
				// The hide is posted through list_ll, so it runs on the main queue after this
				// callback has switched the layouts.
				list_ll.post(new Runnable() {
					
					@Override
					public void run() {
						getLoadingDialog().hide();
					}
				});
				// Both lists are requested only once authorization is confirmed, each with its
				// current page.
				requestUserSnatch(mCurSnatchPage);
				requestUserDist(mCurDistPage);
			}

			@Override
			public void onNotAuth(final String authInfo) {
				getLoadingDialog().hide();
				// First entry waits for a bind-button tap; later calls, from the popup or after
				// unbinding, open authorization with authInfo immediately.
				if (isFirstIn) {
					norecord_ll.setVisibility(View.VISIBLE);
					list_ll.setVisibility(View.GONE);
					bind_alipay_btn.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							redEnvelopeManager.alipay(authInfo, 2);
						}
					});
				} else {
					redEnvelopeManager.alipay(authInfo, 2);
				}
				
			}
		});
    }
    
    public void requestUserSnatch(int page) {
    	// Requests 10 items of the given page for the current user; the JSON reply goes to the
    	// received page and hides the loading dialog.
    	redEnvelopeManager.requestUserSnatch(UserManager.getInstance().getUserName(), page, 10, new RedEnvelopeManager.UserSnatchCallback() {
			
			@Override
			public void onGetUserSnatchList(JSONObject data) {
				snatchFragment.setData(data);
				getLoadingDialog().hide();
			}
		});
    }
    
    public void requestUserDist(int page) {
    	// Same as requestUserSnatch but for the sent list, delivered to distFragment.
    	redEnvelopeManager.requestUserDist(UserManager.getInstance().getUserName(), page, 10, new RedEnvelopeManager.UserDistCallback() {
			
			@Override
			public void onGetUserDistList(JSONObject data) {
				distFragment.setData(data);
				getLoadingDialog().hide();
			}
		});
    }
    
	private void findViews() {
		mHuiXinHeader = (DzhHeader) findViewById(R.id.dzh_header);
		// Registers this activity as the header callback before the header's colors and back icon
		// are set.
		mHuiXinHeader.create(this, this);
		mHuiXinHeader.setTitleColor(getResources().getColor(com.solvator.app.sdk.R.color.white));
		mHuiXinHeader.setRightColor(getResources().getColor(com.solvator.app.sdk.R.color.white));
		mHuiXinHeader.setLeftDrawable(getResources().getDrawable(com.torvora.app.ocr.R.drawable.back));
		
		head_iv = (RoundedRatioImageView) findViewById(R.id.head_iv);
		name_tv = (TextView) findViewById(R.id.name_tv);
		receive_btn = (Button) findViewById(R.id.receive_btn);
		send_btn = (Button) findViewById(R.id.send_btn);
		list_ll = (LinearLayout) findViewById(R.id.list_ll);
		num_tip_tv = (TextView) findViewById(R.id.num_tip_tv);
		sum_tv = (TextView) findViewById(R.id.sum_tv);
		listview = (ListView) findViewById(R.id.listview);
		norecord_ll = (LinearLayout) findViewById(R.id.norecord_ll);
		bind_alipay_btn = (Button) findViewById(R.id.bind_alipay_btn);
		content_vp = (ViewPager) findViewById(R.id.content_vp);
	}
	
	/**
	 * haveRecord is read here, after initData has already set it, to choose the list or empty
	 * layout.
	 */
	private void initViews() {
		mHuiXinHeader.setDZHBackgroundColor(R.color.color_red_D2553D);
		sum_tv.setTextColor(getResources().getColor(R.color.theme_black_red_2));
		if (haveRecord) {
			list_ll.setVisibility(View.VISIBLE);
			norecord_ll.setVisibility(View.GONE);
		} else {
			list_ll.setVisibility(View.GONE);
			norecord_ll.setVisibility(View.VISIBLE);
		}
		
		// Styles the tab buttons for type 0 and fills the ListView before the pager exists.
		refreshViews();
		
		Bundle bundle = new Bundle();
		// Page 0 gets a fragment with type 0 (received) and page 1 one with type 1 (sent); both
		// get from 0.
		bundle.putInt("type", 0);
		bundle.putInt("from", 0);
		snatchFragment = new DistSnatchFragment();
		snatchFragment.setArguments(bundle);

		bundle = new Bundle();
		bundle.putInt("type", 1);
		bundle.putInt("from", 0);
		distFragment = new DistSnatchFragment();
		distFragment.setArguments(bundle);
		
		// Array order is page order, so page index equals the type value used by the tab buttons.
		fragments = new Fragment[] { snatchFragment, distFragment };
		content_vp.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
			
			@Override
			public int getCount() {
				return fragments.length;
			}
			
			@Override
			public Fragment getItem(int arg0) {
				return fragments[arg0];
			}
		});
		
		content_vp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int arg0) {
				// Swiping clicks the matching button, which sets type, restyles and moves the
				// pager to the same page, keeping tabs and pages in step.
				if (arg0 == 0) {
					receive_btn.performClick();
				} else if (arg0 == 1) {
					send_btn.performClick();
				}
			}
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				
			}
			
			@Override
			public void onPageScrollStateChanged(int arg0) {
				
			}
		});

	}
	
	private void refreshViews() {
		// The selected button gets white text and a checked background; the other gets red text
		// and a plain one.
		if (type == 0) {
			send_btn.setTextColor(getResources().getColor(R.color.color_red_D2553D));
			send_btn.setBackgroundResource(R.drawable.switch_button_right);
			receive_btn.setTextColor(getResources().getColor(com.solvator.app.sdk.R.color.white));
			receive_btn.setBackgroundResource(R.drawable.switch_button_left_checked);
		} else if (type == 1) {
			send_btn.setTextColor(getResources().getColor(com.solvator.app.sdk.R.color.white));
			send_btn.setBackgroundResource(R.drawable.switch_button_right_checked);
			receive_btn.setTextColor(getResources().getColor(R.color.color_red_D2553D));
			receive_btn.setBackgroundResource(R.drawable.switch_button_left);
		}
		
		// Fills the ListView with 30 fixed rows; received rows use adapter mode 2, sent rows mode
		// 1 plus a record text, and the summary and total are set per tab.
		if (haveRecord) {
			dataList = new ArrayList<RPData>();
			if (type == 0) {
				num_tip_tv.setText("收到29个红包");
				moneyNum = "350.60";
				sum_tv.setText(moneyNum);
				for (int i = 0; i < 30; i++) {
					RPData data = new RPData();
					data.setHeadUrl("");
					data.setDate("07-11 17:00:13");
					// Row amount follows coinType: 0 gives "0.60元", 1 gives "200积分", anything else
					// leaves it unset.
					if (coinType == 0) {
						data.setMoneyNum("0.60元");
					} else if (coinType == 1) {
						data.setMoneyNum("200积分");
					}
					data.setName("测试用户" + i);
					dataList.add(data);
				}
				adapter = new RPListAdapter(this, 2, dataList);
				listview.setAdapter(adapter);
				
			} else if (type == 1) {
				num_tip_tv.setText("发出55个红包");
				moneyNum = "200.60";
				sum_tv.setText(moneyNum);
				for (int i = 0; i < 30; i++) {
					RPData data = new RPData();
					data.setHeadUrl("");
					data.setDate("07-11 17:00:13");
					if (coinType == 0) {
						data.setMoneyNum("0.60元");
					} else if (coinType == 1) {
						data.setMoneyNum("200积分");
					}
					data.setName("测试用户" + i);
					data.setRecord("已领完8/8个");
					dataList.add(data);
				}
				adapter = new RPListAdapter(this, 1, dataList);
				listview.setAdapter(adapter);
			}
		}
	}
	
	private void registListeners() {
		receive_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Each tab button sets type, restyles, and scrolls the pager with animation to the
				// matching page.
				type = 0;
				refreshViews();
				content_vp.setCurrentItem(0, true);
			}
		});
		
		send_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				type = 1;
				refreshViews();
				content_vp.setCurrentItem(1, true);
			}
		});
	}

	
    /**
     * 显示popupWindow
     */
    private void showPopWindow() {
    	// The popup view is inflated and its buttons found only once; later calls reuse them.
    	if (popupWindow == null) {
    		popupView = View.inflate(this, R.layout.my_hongbao_popview, null);
    		send_rp_btn = (Button) popupView.findViewById(R.id.send_rp_btn);
    		unbind_alipay_btn = (Button) popupView.findViewById(R.id.unbind_alipay_btn);
    		cancel_btn = (Button) popupView.findViewById(R.id.cancel_btn);
    		popupWindow = new PopupWindow(popupView, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
    	}
		// The label is refreshed on each show from the isAuth value fetched just before.
		unbind_alipay_btn.setText(getString(isAuth ? R.string.redenve_alipay_unbind : R.string.redenve_alipay_bind));
        
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setFocusable(true);
        // Dims the activity window to half alpha; poponDismissListener restores 1 when the popup
        // closes.
        setBackgroundAlpha(0.5f);
        popupWindow.setOnDismissListener(new poponDismissListener());
        popupWindow.setOutsideTouchable(false);

        // 动画效果
        animation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0f, Animation.RELATIVE_TO_PARENT, 0f,
                Animation.RELATIVE_TO_PARENT, 1f, Animation.RELATIVE_TO_PARENT, 0f);
        animation.setInterpolator(new AccelerateInterpolator());
        animation.setDuration(200);

        PopClick pop = new PopClick();
        send_rp_btn.setOnClickListener(pop);
        unbind_alipay_btn.setOnClickListener(pop);
        cancel_btn.setOnClickListener(pop);
        // Toggles: a second call while showing closes the popup instead of reopening it.
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        } else {
            popupWindow.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            popupView.startAnimation(animation);
        }
    }
    
	private void verifyMobile() {
		// Stores phone and user name for the SMS requests; without a phone number the dialog is
		// not shown.
		mMobile = UserManager.getInstance().getPhoneNumber();
		mUsername = UserManager.getInstance().getUserName();
		if (!TextUtils.isEmpty(mMobile)) {
			showDialog();
		} else {
			showShortToast("请先绑定手机号");
		}
	}
	
    private void selectContacts() {

        IMContactSelectActivity.Option option = new IMContactSelectActivity.Option();
        option.title = "选择联系人";
        // Opens the contact picker with request code 1; the reply comes back in onActivityResult.
        IMContactSelectActivity.startActivityForResult(this, option, REQUEST_CODE_SELECT_CONTACTS, 1);
}

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful reply to the picker's request code is handled; a null or empty
        // selection does nothing.
        if (resultCode == RESULT_OK && requestCode == REQUEST_CODE_SELECT_CONTACTS) {
            ArrayList<String> selected = data.getStringArrayListExtra("RESULT_DATA");
            if (selected != null && selected.size() > 0) {
                // One contact opens a one-to-one chat; several open team creation with the list
                // and from set to 1.
                if (selected.size() == 1) {
                	IMP2PMessageActivity.start(this, selected.get(0), SessionHelper.getP2pCustomization(), 1);
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putStringArrayList("list", selected);
                    bundle.putInt("from", 1);
                    IMCreateTeamActivity.startActivity(this, bundle);
                    
                }
            }
        }
    }
	
	class PopClick implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			// Sending requires the payment app to be installed; otherwise a toast shows and the
			// popup stays open.
			case R.id.send_rp_btn:
				if (!CommonUtils.checkAliPayInstalled(MyRPRecordActivity.this)) {
					showShortToast(getString(R.string.alipay_notinstall));
					return;
				}
				selectContacts();
				popupWindow.dismiss();
				break;
			case R.id.unbind_alipay_btn:
				// An authorized user must pass SMS verification before unbinding; otherwise
				// authorization starts directly.
				if (isAuth) {
					verifyMobile();
				} else {
					requestAuth(false);
				}
				popupWindow.dismiss();
				break;
			case R.id.cancel_btn:
				popupWindow.dismiss();
				break;
			}
		}
		
	}
	
    /**
     * 设置透明度
     * 
     * @param bgAlpha
     */
    public void setBackgroundAlpha(float bgAlpha) {
        // Alpha applies to the whole activity window, so 0.5 dims everything behind the popup.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha;
        getWindow().setAttributes(lp);
    }
	    
    class poponDismissListener implements PopupWindow.OnDismissListener {
        @Override
        public void onDismiss() {
            setBackgroundAlpha(1f);
        }
    }

	@Override
	public void getTitle(DzhHeader mHeader) {

	}

	@Override
	protected void init(Bundle savedInstanceState) {

	}

	@Override
	public void createTitleObj(Context context, DzhHeader.TitleConfig mTitleBarConfig) {
		// Right text depends on haveRecord, which initData has already set by the time the header
		// asks.
		mTitleBarConfig.style = 16424;
		mTitleBarConfig.title = "红包";
		if (haveRecord) {
			mTitleBarConfig.rightText = "更多";
		} else {
			mTitleBarConfig.rightText = "发红包";
		}

		mTitleBarConfig.onChildClickListener = new DzhHeader.OnChildClickListener() {
			
			@Override
			public boolean OnChildClick(View childView) {
				// Tag 0 closes the activity; tag 3 queries auth status, stores it in isAuth and
				// opens the popup, only when haveRecord; other tags are ignored, and every tap is
				// reported as handled.
				int tag = (Integer) childView.getTag();
				switch (tag) {
				case 0:
					finish();
					break;

				case 3:
					if (haveRecord) {
						redEnvelopeManager.requestSearchUserAuth(new RedEnvelopeManager.UserSearchAuthCallBack() {
							
							@Override
							public void onAuthStatus(boolean isAuth) {
								MyRPRecordActivity.this.isAuth = isAuth;
								showPopWindow();
							}
						});
					}
					break;
				}
				return true;
			}
		};
	}

	@Override
	public void initImmersionBar() {
		ImmersionBarBuilder.with(this)
        .fitsSystemWindows(true)
        .init();
	}
	

}

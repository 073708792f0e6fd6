/*
 * Runs a screen where the user sets a take-profit price and a stop-loss price for one stock,
 * measured against a cost price passed in by the caller. init reads the stock code, name, cost
 * price and change from the intent extras, shows them, sends one quote request and, when editing
 * an existing warning, fills both prices from it. Each price field has a percentage field paired
 * with it, and MyTextWatcher keeps each pair in step through the cost price. A watcher is attached
 * only while its field has focus, so text written into the other fields does not set off further
 * updates. The header's save and back buttons are routed through OnChildClick.
 */
package com.android.dazhihui.ui.delegate.newtrade.riskcontrol;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.android.dazhihui.AppSettings2;
import com.android.dazhihui.R;
import com.android.dazhihui.UserManager;
import com.android.dazhihui.network.NetworkManager;
import com.android.dazhihui.network.packet.PacketWriter;
import com.android.dazhihui.network.packet.ProtocolPacket;
import com.android.dazhihui.network.packet.Request2;
import com.android.dazhihui.network.packet.Response2;
import com.android.dazhihui.network.packet.ResponseListener2;
import com.android.dazhihui.network.packet.ResponsePacket;
import com.android.dazhihui.ui.controller.ConfigController;
import com.android.dazhihui.ui.delegate.newtrade.screen.NewTradeBaseActivity;
import com.android.dazhihui.ui.model.stock.WarningItem;
import com.android.dazhihui.ui.screen.ColorScheme;
import com.android.dazhihui.ui.widget.CustomImgview;
import com.android.dazhihui.ui.widget.DzhHeader;
import com.android.dazhihui.util.Functions;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.text.DecimalFormat;
import java.util.List;

/**
 * 风险部位   止盈/止损
 */
public class StopLossAndLimit extends NewTradeBaseActivity implements ResponseListener2, DzhHeader.OnChildClickListener, DzhHeader.HeaderCallback{
    private TextView zxTv, zfTv;

	private EditText upEt, downEt, upScaleEt, downScaleEt;

	private CustomImgview upCb, downCb;

	private int lp;
	private int screenId;
	private String realCode;
	private String stockName;
	private String stockCode;
	private int mCodeType;

	private TextView nameTv;
	private String passWord;
	private String phoneNumber;
	private String user_id;
	private String deviceId;
	private String userId;
	private View view;
	private String userName;
	private String version;

	/**
	 * Types passed to MyTextWatcher: price fields are limited to 2 or 3 decimals, percentage
	 * fields always to 2.
	 */
	private final int PRICE_WATCHER = 1;
	private final int RATE_WATCHER = 0;
	private WindowManager.LayoutParams windowParams;
	private MyTextWatcher upEdit;
	private MyTextWatcher downEdit;
	private MyTextWatcher upScaleEdit;
	private MyTextWatcher downScaleEdit;
	private int index = -1; //-1为添加预警   》=0为修改
	private WarningItem warningItem;
	
	private String mCostPrice;// 成本价
	private String mProfitAndLoss;// 涨跌幅
	/**
	 * Written as the second int of the first packet built in send().
	 */
	private int requestType = 0x10;
	/**
	 * updataView compares typed prices with zxStr, and while it is empty or "--" no text colouring
	 * or check-box change happens.
	 */
	private String zxStr = "", zfStr = "", zdStr = "";
	private int decLen = 2 ;
	/**
	 * Set on the first window focus gain so that later focus gains do not move the cursor back to
	 * upEt.
	 */
	private boolean mInitialFocusSet = false;
	/**
	 * 设置成本价
	 */
	public static final String COSTPRICE = "costPrice";
	/**
	 * 设置盈亏%
	 */
	public static final String PROFITANDLOSS = "profitAndLoss";



	@Override
	public void init(Bundle savedInstanceState) {
		setContentView(R.layout.stop_loss_limit_screen);

		mTitleView = (DzhHeader) findViewById(R.id.addWarnTitle);
		mTitleView.create(StopLossAndLimit.this, StopLossAndLimit.this);

		// Without extras every stock field stays null and index keeps -1; with extras a missing
		// "index" key reads as 0, since Bundle.getInt defaults to 0.
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			String name;
			screenId = bundle.getInt("screenId");
			realCode = bundle.getString("code");
			name = bundle.getString("name");
			stockName = name;
			stockCode = Functions.getRealCode(realCode);
			index = bundle.getInt("index");
			mCostPrice = bundle.getString(COSTPRICE);// 成本价
			mProfitAndLoss = bundle.getString(PROFITANDLOSS);// 涨跌幅
		}

		view = findViewById(R.id.add_warn_layout_ll);

		nameTv = (TextView) findViewById(R.id.add_warn_name);
		zxTv = (TextView) findViewById(R.id.add_warn_zx);
		zxTv.setText("成本价 " + mCostPrice);// 成本价
		zfTv = (TextView) findViewById(R.id.add_warn_zf);
		zfTv.setText("涨跌幅 " + mProfitAndLoss);// 涨跌幅

		upEt = (EditText) findViewById(R.id.warning_up_value);

		downEt = (EditText) findViewById(R.id.warning_down_value);

		upScaleEt = (EditText) findViewById(R.id.upScaleValue);

		downScaleEt = (EditText) findViewById(R.id.downScaleValue);

		upCb = (CustomImgview) findViewById(R.id.wraning_cb_one);

		downCb = (CustomImgview) findViewById(R.id.wraning_cb_two);

		nameTv.setText(stockName);

		UserManager userManager = UserManager.getInstance();
		userName = userManager.getUserName();
		passWord = "";
		phoneNumber = userManager.getPhoneNumber();

		user_id = userManager.getUserId();

		deviceId = AppSettings2.getInstance().getDeviceId();
		userId = AppSettings2.getInstance().getUserId();
		version = AppSettings2.getInstance().getVersion();
		windowParams = new WindowManager.LayoutParams();

		// The second argument (0 to 3) tells a watcher which field it serves: up price, down
		// price, up percentage, down percentage, and afterTextChanged branches on it.
		upEdit = new MyTextWatcher(PRICE_WATCHER, 0);
		downEdit = new MyTextWatcher(PRICE_WATCHER, 1);
		upScaleEdit = new MyTextWatcher(RATE_WATCHER, 2);
		downScaleEdit = new MyTextWatcher(RATE_WATCHER, 3);

		// Attaching upEdit only while upEt has focus means setText calls from the other watchers
		// on upEt do not run upEdit, which would otherwise recompute the field that just wrote to
		// it.
		upEt.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				EditText et = (EditText) v;
				String es = et.getText().toString();
				if (hasFocus) {
					upCb.setChecked(true);
					upEt.addTextChangedListener(upEdit);
				} else {
					// Leaving the field empty clears the up check box; leaving it with text keeps
					// the box checked and only detaches the watcher.
					if (es == null || "".equals(es)) {
						upCb.setChecked(false);
						upEt.removeTextChangedListener(upEdit);
					} else {
						upEt.removeTextChangedListener(upEdit);
					}
				}
			}
		});

		downEt.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				EditText et = (EditText) v;
				String es = et.getText().toString();

				if (hasFocus) {
					downCb.setChecked(true);
					downEt.addTextChangedListener(downEdit);
				} else {
					if (es == null || "".equals(es)) {
						downCb.setChecked(false);
						downEt.removeTextChangedListener(downEdit);
					} else {
						downEt.removeTextChangedListener(downEdit);
					}
				}
			}
		});

		// Shared by both check boxes; each click flips the box's own checked state.
		View.OnClickListener checkListener = new View.OnClickListener() {

			@Override
			@SensorsDataInstrumented
			public void onClick(View v) {
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
				CustomImgview b = (CustomImgview) v;
				b.setChecked(!b.isChecked());
			}
		};

		upCb.setOnClickListener(checkListener);

		downCb.setOnClickListener(checkListener);

		// Percentage fields check their box on focus but, unlike the price fields, never uncheck
		// it on blur.
		upScaleEt.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					upScaleEt.addTextChangedListener(upScaleEdit);
					upCb.setChecked(true);
				} else {
					upScaleEt.removeTextChangedListener(upScaleEdit);
				}

			}
		});

		downScaleEt.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					downScaleEt.addTextChangedListener(downScaleEdit);
					downCb.setChecked(true);
				} else {
					downScaleEt.removeTextChangedListener(downScaleEdit);
				}

			}
		});

		// The quote request is sent before any prefill, and its reply reaches httpCompleted
		// through handleResponse.
		send();// 查询
		
		List<WarningItem> warningItemList = ConfigController.getInstance().getWarningItems();
		// Only for this screen id with a non-negative index is an existing warning loaded, by
		// position, from the saved warning list.
		if (screenId == 0x1f42 && index >= 0) {
			warningItem = warningItemList.get(index);
			float overPrice = warningItem.getmOverPrice();
			int price = warningItem.getmDecimalNum();
			// A negative stored price means that bound was not set, so its field and check box are
			// left alone.
			if (overPrice >= 0.0f) {
				upEt.setText(Functions.getFloatString(Float.valueOf(overPrice), price));
				upCb.setChecked(true);
			}
			float belowPrice = warningItem.getmBelowPrice();
			if (belowPrice >= 0.0f) {
				String belowString = Functions.getFloatString(belowPrice, price);
				if (downEt == null) {
					return;
				}
				downEt.setText(belowString);
				downCb.setChecked(true);
			}
		} else {
			upCb.setChecked(false);
			downCb.setChecked(false);
		}

		changeLookFace(mLookFace);
	}

	/**
	 * Only on the first window focus gain does this move focus to upEt, put the cursor at the
	 * end and check upCb.
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// Later focus gains, or losses, return at once; the first gain runs requestFocus, which
		// fires upEt's focus listener and attaches upEdit.
		if (!hasFocus || mInitialFocusSet) {
			return;
		}
		mInitialFocusSet = true;
		upEt.requestFocus();
		String string = upEt.getText().toString();
		int slength = string.length();
		upEt.setSelection(slength);
		upCb.setChecked(true);
	}

	/**
	 * Limits the decimals typed into one field, derives the paired price or percentage from
	 * mCostPrice, and, for the up price, moves focus on.
	 */
	class MyTextWatcher implements TextWatcher {

		private boolean mDelete = false;
		private boolean mJumpNext = false;
		private int index = 0;
		private int mType = 0;
		private int mDecimalNum = 2;

		public MyTextWatcher(int type, int index) {
			this.mType = type;
			this.index = index;
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {

			// 如果是价格输入框，要判断设置为2或3位小数
			if (mType == PRICE_WATCHER) {
				// Prices take 2 decimals when mCodeType is 1 and the code starts with SH or SZ,
				// otherwise 3.
				if (mCodeType == 1 && (realCode.startsWith("SH") || realCode.startsWith("SZ"))) {
					mDecimalNum = 2;
				} else {
					mDecimalNum = 3;
				}
			} else {
				mDecimalNum = 2;
			}

			// 恰好等于需要的位数就自动跳转
			mJumpNext = (getDecimalNum(String.valueOf(s)) == mDecimalNum) ? true : false;

			// 超过需要保留的小数位数
			mDelete = (getDecimalNum(String.valueOf(s)) > mDecimalNum) ? true : false;
		}

		/**
		 * Counts the digits after the first dot: "10.5" gives 1, while "10" makes index 1 of the
		 * split array fail and so gives 0.
		 */
		private int getDecimalNum(String value) {
			int num = 0;
			try {
				num = value.split("\\.")[1].length();
			} catch (Exception e) {
			}
			return num;
		}

		@Override
		public void afterTextChanged(Editable s) {

			// 计算价格数字正确自动跳到下一个输入框
			if (mJumpNext && index < 2) {
				String scaleValue = "";
				// Percentage change from cost: cost "10.00" and typed "11.00" give (11 - 10) / 10
				// = 0.1, formatted as "10.00".
				Float jumpvalue = (Functions.parseFloat(s.toString()) - Functions.parseFloat(mCostPrice)) / Functions.parseFloat(mCostPrice);
				DecimalFormat df = new DecimalFormat("0.00");
				scaleValue = df.format(jumpvalue * 100);
				// The up price moves focus to downEt and puts the cursor at its end; the down
				// price has no next field, so it only fills its percentage.
				if (index == 0) {
					downEt.requestFocus();
					int length = downEt.getText().toString().length();
					if (length > 0) {
						downEt.setSelection(length);
					}
					upScaleEt.setText(scaleValue);
					upCb.setChecked(true);
				} else if (index == 1) {
					downScaleEt.setText(scaleValue);
					downCb.setChecked(true);
				}
			} else if (index >= 2){
				// Percentage fields recompute their price on every change, not only at full
				// decimals: cost 10 and "5" give 10 × 1.05 = 10.5, shown as "10.50" or "10.500".
				int priceDecimalNum = (mCodeType == 1 && (realCode.startsWith("SH") || realCode.startsWith("SZ"))) ? 2 : 3;
				if (index == 2) {
					float upScale = Functions.parseFloat(upScaleEt.getText().toString());
					float upPrice = Functions.parseFloat(mCostPrice) * (1 + upScale / 100);
					String upPriceString = "";
					// The derived price uses the same number of decimals as the price fields.
					if (priceDecimalNum == 2) {
						DecimalFormat df = new DecimalFormat("0.00");
						upPriceString = df.format(upPrice);
					} else if (priceDecimalNum == 3) {
						DecimalFormat df = new DecimalFormat("0.000");
						upPriceString = df.format(upPrice);
					}
					upEt.setText(upPriceString);
				} else if (index == 3) {
					float downScale = Functions.parseFloat(downScaleEt.getText().toString());
					float downPrice = Functions.parseFloat(mCostPrice) * (1 + downScale / 100);
					String downPriceString = "";
					if (priceDecimalNum == 2) {
						DecimalFormat df = new DecimalFormat("0.00");
						downPriceString = df.format(downPrice);
					} else if (priceDecimalNum == 3) {
						DecimalFormat df = new DecimalFormat("0.000");
						downPriceString = df.format(downPrice);
					}
					downEt.setText(downPriceString);
				}
			}

			// Removes the one extra digit; the watcher is still attached, so the delete runs it
			// again with the trimmed text, which then has exactly the allowed decimals and
			// triggers the jump.
			if (mDelete) {
				s.delete(s.length() - 1, s.length());
			}
			
			updataView(index);
		}

	}
	
	public void sendToSave() {
		int screenId = this.screenId;
	}

    /**
     * Colours a typed price against zxStr: an up price below it or a down price above it turns
     * red, a valid one turns black and checks its box.
     */
    private void updataView(int index) {
        String upText = upEt.getText().toString();
        String downText = downEt.getText().toString();
        if (zxStr == null || zxStr.equals("") || zxStr.equals("--")) {
            return;
        }
        if (index == 0) {
            float up = 0;
            // Text that does not parse, including an empty field, turns red and skips the
            // comparison.
            try {
                up = Float.valueOf(upText);
            } catch (Exception e) {
                upEt.setTextColor(Color.RED);
                return;
            }
            try {
                if (upText.equals("") || up >= Float.valueOf(zxStr)) {
                    upEt.setTextColor(Color.BLACK);
                    upCb.setChecked(true);
                } else {
                    upEt.setTextColor(Color.RED);
                }
            } catch (NumberFormatException e) {
            }

        } else if (index == 1) {
            float down = 0;
            try {
                down = Float.valueOf(downText);
            } catch (Exception e) {
                downEt.setTextColor(Color.RED);
                return;
            }
            try {
                if (downText.equals("") || down <= Float.valueOf(zxStr)) {
                    downCb.setChecked(true);
                    downEt.setTextColor(Color.BLACK);

                } else {
                    downEt.setTextColor(Color.RED);
                }
            } catch (Exception e) {
            }
        }

    }

    @Override
	public boolean OnChildClick(View v) {
		if ((Integer) v.getTag() == 3){
			sendToSave();
			return true;
		}
		if ((Integer) v.getTag() == 0) {
			finish();
			return true;
		}
		return false;
	}

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes the activity but the event is still passed on to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Both writers go out in one ProtocolPacket keyed by realCode, with this activity as listener
     * for the reply.
     */
    private void send() {
        PacketWriter[] pw = new PacketWriter[2];
        pw[0] = new PacketWriter(0xb8b);
        pw[0].writeInt(106);
        pw[0].writeInt(requestType);
        String[] codes = new String[] { realCode };
        pw[0].addStringArray(codes);
        pw[1] = new PacketWriter(0xb7b);
        pw[1].addString(realCode);
        ProtocolPacket p = new ProtocolPacket(pw);
        p.setListener(this);
        NetworkManager.getInstance().sendRequest(p);
    }


    public void httpCompleted(ResponsePacket.ResponseData responseData) {
    }

	@Override
	protected void changeLookFace(ColorScheme mLookFace) {
		super.changeLookFace(mLookFace);
        if(mLookFace != null){
            // Only BLACK and WHITE are forwarded to the header; any other scheme leaves it as it
            // is.
            switch (mLookFace) {
                case BLACK: {
                    if (mTitleView != null) {
                        mTitleView.changeLookFace(ColorScheme.BLACK);
                    }
                }
                break;
                case WHITE:
                    if (mTitleView != null) {
                        mTitleView.changeLookFace(ColorScheme.WHITE);
                    }
                    break;
            }
        }
	}

	@Override
	public void getTitle(DzhHeader mHeader) {
        mTitleView = mHeader;
    }

	@Override
    public void createTitleObj(Context mContxt,DzhHeader.TitleConfig config) {
        // The right text is the save label, whose click arrives in OnChildClick.
        config.style = 16424;
        config.title = "止盈止损";
        config.rightText = mContxt.getString(R.string.save);
        config.childClickListener = this;
    }

	@Override
	public void netException(Request2 request, Exception e) {
	}

	@Override
	public void handleTimeout(Request2 request) {

	}

	@Override
	public void handleResponse(Request2 request, Response2 response) {
		// Only ResponsePacket replies are unpacked and passed on; other response types are
		// ignored.
		if (response instanceof ResponsePacket) {
			ResponsePacket responsePacket = (ResponsePacket) response;
			httpCompleted(responsePacket.getResponseData());
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		return super.dispatchTouchEvent(ev);
	}


}

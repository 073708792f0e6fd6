/*
 * Builds a five-button bottom navigation bar by inflating the button_ele layout through the
 * hosting WindowsManager activity. Labels come from the row of the name table picked by the styled
 * "type" attribute, and one shared listener handles every click. That listener checks which
 * activity hosts the bar and then either switches screens with changeTo, opens a popup or does
 * nothing. The context must be a WindowsManager, since it is cast and kept for both inflation and
 * navigation.
 */
package com.android.dazhihui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.android.dazhihui.Globe;
import com.android.dazhihui.R;
import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.trade.RemoveAccount;
import com.android.dazhihui.trade.TradeLogin1;
import com.android.dazhihui.trade.TradeLogin2;
import com.android.dazhihui.trade.TradeMenuNew;
import com.android.dazhihui.trade.n.TradeHelper;
import com.android.dazhihui.util.Functions;
import com.android.dazhihui.view.CashRankingScreen;
import com.android.dazhihui.view.KlineScreen;
import com.android.dazhihui.view.MinuteScreen;
import com.android.dazhihui.view.StartMain;
import com.android.dazhihui.view.StockMineListScreen;

/**
 * @描述　　底部按钮
 */
public class BottomButton extends LinearLayout {

	private WindowsManager application; // 应用程序
	/**
	 * Filled in initButton with btnele_btn1 to btnele_btn5 in order; button i takes its label from
	 * name[type][i].
	 */
	private Button[] myButton;
	private int type; // 标题排列样式  
	/**
	 * Each row holds exactly five labels, so type must be 0, 1 or 2, or initButton throws
	 * ArrayIndexOutOfBoundsException.
	 */
	private String[][] name = new String[][] {
			// -------------------type=0----------------
			{ "首页", "排行", "自选", "交易", "更多" },
			// --------------------type=1---------------
			{ "首页", "排行", "自选", "交易", "更多" },
			// --------------------type=2---------------
			{ "首页", "排行", "自选", "交易", "更多" } };

	public BottomButton(Context context) {
		this(context, null);

	}

	// 继承View则需要这个构造函数
	public BottomButton(Context context, AttributeSet attrs) {
		// Attribute index 0 of DZHLayout picks the label row, defaulting to 0; it is read before
		// initButton, which uses it.
		super(context, attrs);
		// 获取属性值
		TypedArray typeArray = context.obtainStyledAttributes(attrs,
				R.styleable.DZHLayout);
		type = typeArray.getInt(0, 0);
		typeArray.recycle();
		application = (WindowsManager) context;
		initButton();
	}

	/**
	 * Only stores the value; labels already set during construction stay as they are.
	 */
	public void setType(int type) {
		this.type = type;
	}

	/**
	 * 主动计算本layout中各control的左上右下坐标
	 */
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {

		super.onLayout(changed, l, t, r, b);
		// 获取button_ele
		View localView = getChildAt(0);
		// button_ele如果不是GONE则设置其跟父主view一样大小,对应layout:->button_ele
		if (localView.getVisibility() != GONE) {
			// Child 0 is the layout added by initButton; when visible it is stretched over the
			// bar's full size after the LinearLayout placement done by super.
			int w = getWidth();
			int h = getHeight();
			localView.layout(0, 0, w, h);
		}
	}

	/**
	 * 主动计算本layout大小
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		View localView = getChildAt(0);
		localView.measure(widthMeasureSpec, heightMeasureSpec);
	}

	public void initButton() {
		myButton = new Button[5];
		// 第一次addview,对应layout->button_ele
		LinearLayout linelayout = (LinearLayout) application
				.getLayoutView(R.layout.button_ele);
		// Added as the first and only child, which is why onMeasure and onLayout can rely on
		// getChildAt(0).
		this.addView(linelayout);

		myButton[0] = (Button) linelayout.findViewById(R.id.btnele_btn1);
		myButton[1] = (Button) linelayout.findViewById(R.id.btnele_btn2);
		myButton[2] = (Button) linelayout.findViewById(R.id.btnele_btn3);
		myButton[3] = (Button) linelayout.findViewById(R.id.btnele_btn4);
		myButton[4] = (Button) linelayout.findViewById(R.id.btnele_btn5);

		myButton[0].setTextSize(30);
		myButton[1].setTextSize(30);
		myButton[2].setTextSize(30);
		myButton[3].setTextSize(30);
		myButton[4].setTextSize(30);
		// 按钮监听
		btnClickListener bcl = new btnClickListener();
		for (int i = 0; i < myButton.length; i++) {
			myButton[i].setText(name[type][i]);
			myButton[i].setTextColor(0xffffffff);
			myButton[i].setOnClickListener(bcl);
		}
	}

	// 按钮监听实现类
	class btnClickListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			Bundle extra;
			// 获取按钮id,这个id是R文件里生成的,目前R文件里
			// 对应layout/button_ele.xml文件下的btn1..2..3..4..5
			int id = v.getId();
			switch (id) {
			case R.id.btnele_btn1: {
				// The home button does nothing when the host is already StartMain.
				if (!(application instanceof StartMain)) {
					try {
						// If removing screens or reading the first container element throws, the
						// catch clears every screen and opens StartMain with "type" 0 instead.
						application.removeScreenWithoutId(1000);
						WindowsManager group = Globe.ViewContainer
								.elementAt(0);
					} catch (Exception e) {
						Functions.removeAllScreen();
						extra = new Bundle();
						extra.putInt("type", 0);
						// 回到首页去
						application.changeTo(StartMain.class, extra);
					}
				}
			}
				break;
			case R.id.btnele_btn2: {
				BottomButton.this.application.removeScreenWithoutId(1000);
				extra = new Bundle();
				extra.putInt("screenId", 4002);
				application.changeTo(CashRankingScreen.class, extra);
			}
				break;
			case R.id.btnele_btn3: {
				BottomButton.this.application.removeScreenWithoutId(1000);
				application.changeTo(StockMineListScreen.class);
			}
				break;
			case R.id.btnele_btn4: {
				// The trade button does nothing while a trade menu, login or account-removal
				// screen is the host.
				if (!(application instanceof TradeMenuNew)
						&& ((!(application instanceof TradeLogin2))) && ((!(application instanceof TradeLogin1))) && ((!(application instanceof RemoveAccount)))) {
					// On minute or K-line chart screens it opens popup type 2 instead; elsewhere
					// TradeHelper.hasLogined chooses TradeMenuNew for a logged-in user and
					// TradeLogin1 otherwise.
					if (!(application instanceof MinuteScreen)
							&& !(application instanceof KlineScreen)) {
						if (TradeHelper.hasLogined()) {
							BottomButton.this.application
									.removeScreenWithoutId(1000);
							application.changeTo(TradeMenuNew.class);
						} else {
							BottomButton.this.application
									.removeScreenWithoutId(1000);
							application.changeTo(TradeLogin1.class);
						}
					} else {
						((WindowsManager) application).openPopupwinWithType(2);
					}
				}
			}
				break;
			case R.id.btnele_btn5: {
				// Same split as the trade button: chart screens get popup type 1, and every other
				// screen gets the default popup.
				if (!(application instanceof MinuteScreen)
						&& !(application instanceof KlineScreen)) {
					application.openPopupwin();
				} else {
					((WindowsManager) application).openPopupwinWithType(1);
				}
			}
				break;
			}
		}

	}
}

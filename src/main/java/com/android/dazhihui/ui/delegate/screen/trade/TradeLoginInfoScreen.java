/*
 * Shows a list of login notices taken from the static sContent array, where each row holds the
 * notice text at index 0 and a type code at index 1. The type code decides which action buttons
 * appear next to each row. Static helpers let other screens trim and search that array before this
 * screen opens. The adapter keeps the array reference it is given in initData. The "认可测评" button
 * sends request 12362 with the stored risk level, and handleResponse shows the reply. The enter
 * button only closes the screen.
 */
package com.android.dazhihui.ui.delegate.screen.trade;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.dazhihui.R;
import com.android.dazhihui.network.packet.Request2;
import com.android.dazhihui.network.packet.Response2;
import com.android.dazhihui.network.packet.RequestPacket;
import com.android.dazhihui.network.packet.ResponsePacket2;
import com.android.dazhihui.ui.delegate.model.DelegatePacket;
import com.android.dazhihui.ui.delegate.model.QueryResult2;
import com.android.dazhihui.ui.delegate.model.TradeHelper;
import com.android.dazhihui.ui.delegate.screen.Appropriateness.AppropriatenessMenu;
import com.android.dazhihui.ui.delegate.screen.Appropriateness.ApproriatenessTest;
import com.android.dazhihui.ui.delegate.screen.DelegateBaseActivity;
import com.android.dazhihui.ui.screen.BrowserActivity;
import com.android.dazhihui.ui.screen.ColorScheme;
import com.android.dazhihui.ui.widget.DzhHeader;
import com.android.dazhihui.util.Functions;

import java.util.ArrayList;

/**
 * 登陆提示界面
 * 第1位 字符串内容
 * 第2位 类型
 */
public class TradeLoginInfoScreen extends DelegateBaseActivity implements DzhHeader.OnChildClickListener, DzhHeader.HeaderCallback
{
	public static boolean isShowed = false;
	public static boolean isForce = false;
	public static String riskContent = "";
	
	// 显示类型
	public static final String STAT_0 = "0";
	public static final String STAT_1 = "1";				// 1修改密码
	public static final String STAT_2 = "2";				// 2风险测评
	public static final String STAT_3 = "3";				// 3自行评测
	public static final String STAT_4 = "4";
	public static final String STAT_5 = "5";
	public static final String STAT_6 = "6";				// 6风险测评

	public static final String STAT_TEXT_1 = "修改密码";
	public static final String STAT_TEXT_2 = "风险评测";
	public static final String STAT_TEXT_3 = "自行评测";
	public static final String STAT_TEXT_5 = "签署";
	
	private ListView mListview;
	private ContentAdapter mContentAdapter;
	/**
	 * Filled by callers before the screen starts. The adapter keeps the reference taken in
	 * initData, so a later reassignment (dealContent builds a new array) does not change a list
	 * that is already open.
	 */
	public static String[][] sContent;
	public static String bulletinMsg;
	private Button mBtnEnterEntrust;
	/**
	 * Kept so handleResponse can recognise the confirm reply by reference identity, since other
	 * replies also pass through it.
	 */
	private RequestPacket requestConfirm;
 
	@Override
	protected void init(Bundle bundle)
	{
		setContentView(R.layout.tradeloginifo);
		// Must run before initData, which uses mTitleView and mListview.
		findViews();
		initData();
		registerListener();
	}	
	
	private void findViews() {
		mTitleView = (DzhHeader) this.findViewById(R.id.title);
		mListview = (ListView) findViewById(R.id.lv);
		mBtnEnterEntrust = (Button) findViewById(R.id.btn_enter);
		// Only the button label depends on the broker id; every broker gets the same finish
		// action.
		if (TradeHelper.getBrokerId().equals("20")) {
			mBtnEnterEntrust.setText("忽略提示，继续交易");
			}
	}


	private void initData() {
		mTitleView.create(this, this);
		mContentAdapter = new ContentAdapter(this, sContent);
		mListview.setAdapter(mContentAdapter);
	}


	private void registerListener() {
		mBtnEnterEntrust.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The notices need no other acknowledgement; leaving the screen is the whole
				// action.
				finish();
			}
		});
	}

	@Override
	public void createTitleObj(Context context, DzhHeader.TitleConfig config) {
		config.style = 32;
		config.title = "登陆提示";
		config.listener = this;
	}

	@Override
	public void getTitle(DzhHeader title) {
		mTitleView = title;
	}

	@Override
	protected void changeLookFace(ColorScheme scheme) {
		super.changeLookFace(scheme);
		mTitleView.changeLookFace(scheme);
	}

	// 认可测评（发送请求12362）
	private void sendConfirmTest() {
		String risk = AppropriatenessMenu.sRiskLevel;
		// Guards against a null level from AppropriatenessMenu, so field 1322 always gets a
		// non-null value.
		risk = Functions.nonNull(risk);

		QueryResult2 queryPacket = TradeHelper.createRequest("12362").put("1322", risk);
		DelegatePacket packet = new DelegatePacket(queryPacket.build());
		requestConfirm = new RequestPacket(new DelegatePacket[] { packet });
		registRequestListener(requestConfirm);
		sendRequest(requestConfirm, true);
	}

	@Override
	public void handleResponse(Request2 request, Response2 response) {
		super.handleResponse(request, response);
		// Assumes every reply is a ResponsePacket2; a reply without a delegate packet is ignored.
		DelegatePacket dp = ((ResponsePacket2) response).getDelegatePacket();

		if (dp == null) {
			return;
		}

		QueryResult2 result2 = QueryResult2.parse(dp.getData());
		if (request == requestConfirm) {
			// A failed reply shows its message and stops there, so no second prompt follows.
			if (!result2.isSuccess()) {
				promptTrade(result2.getMessage());
				return;
			}
			// A successful reply with no rows ends silently; otherwise field 1208 of the first row
			// is shown.
			if(result2.getRowCount()==0)
				return;
			promptTrade(result2.getString(0,"1208"));
		}
	}


	// 移除类型为5的提示
	public static void dealContent() {
		// Null or empty content is left as it is. Every row must have a type at index 1, or the
		// equals call fails.
		if (sContent == null || sContent.length <= 0) {
			return;
		}
		ArrayList<String[]> datas = new ArrayList<String[]>();
		for (int i = 0; i < sContent.length; i++) {
			// Keeps the order of the other rows; for example, types [1, 5, 2] become [1, 2].
			if (sContent[i][1].equals(STAT_5)) {
				continue;
			} else {
				datas.add(sContent[i]);
			}
		}

		// A new array replaces the field, so any adapter already built still holds the old rows.
		sContent = new String[datas.size()][];
		for (int i = 0; i < datas.size(); i++) {
			sContent[i] = datas.get(i);
		}
	}


	// 判断是否有提示信息
	public static boolean isHasContent() {
		// Null and zero-length arrays both count as having no notice.
		if (sContent == null) {
			return false;
		} else if (sContent.length == 0) {

			return false;
		} else {
			return true;
		}
	}

	// 判断是否有类型为7的适当性提示
	public static String[] hasApproriatenessTip() {
		if (sContent == null || sContent.length <= 0) {
			return null;
		}
		// Returns the first type "7" row itself, not a copy, so a caller's edits reach sContent;
		// null means none.
		for (int i = 0; i < sContent.length; i++) {
			if (sContent[i][1].equals("7")) {
				return sContent[i];
			}
		}

		return null;
	}

	// 查找指定类型的提示
	public static String[] has1799Type(String type) {
		if (sContent == null || sContent.length <= 0) {
			return null;
		}
		// The general form of the type searches: it returns the first row whose type equals the
		// argument, or null.
		for (int i = 0; i < sContent.length; i++) {
			if (sContent[i][1].equals(type)) {
				return sContent[i];
			}
		}

		return null;
	}

	// 判断是否有类型为8的适当性URL提示
	public static String[] hasApproriatenessUrl() {
		if (sContent == null || sContent.length <= 0) {
			return null;
		}
		// Same search fixed to type "8"; only the first match is returned.
		for (int i = 0; i < sContent.length; i++) {
			if (sContent[i][1].equals("8")) {
				return sContent[i];
			}
		}
		return null;
	}

	@Override
	public boolean OnChildClick(View child) {
		return false;
	}

	class ContentAdapter extends BaseAdapter{
		private Activity mContext;
		private String[][] mData;

		/**
		 * Stores the array reference as given; a null array yields an empty list through getCount.
		 */
		public ContentAdapter(Activity context,String[][] data){
			this.mContext = context;
			this.mData = data;
		}

		@Override
		public int getCount() {
			return mData != null?mData.length:0;
		}

		@Override
		public Object getItem(int position) {
			return mData != null?mData[position]:null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			ViewHolder holder = null;

			// The holder is cached in the view tag, so findViewById runs only once for each
			// inflated row.
			if(convertView == null){
				convertView = View.inflate(mContext, R.layout.tradeloginifo_item, null);
				holder = new ViewHolder();
				holder.tipView = (TextView) convertView.findViewById(R.id.tv_tip);
				holder.func1Button = (Button) convertView.findViewById(R.id.btn_func1);
				holder.func2Button = (Button) convertView.findViewById(R.id.btn_func2);

				convertView.setTag(holder);
			}else{
				holder = (ViewHolder) convertView.getTag();
			}

			if(mData != null || mData.length > position){
				final String[] content = mData[position];
				String text = content[0];
				String type = content[1];
				holder.tipView.setText(text);

				// Each branch sets the visibility of both buttons, because a recycled row still
				// carries the previous row's state.
				if (type.equals(STAT_1)) {
					// 显示修改密码
					holder.func1Button.setVisibility(View.VISIBLE);
					holder.func2Button.setVisibility(View.GONE);
					holder.func1Button.setText(STAT_TEXT_1);
					holder.func1Button.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Bundle bundle = new Bundle();
							// AccountPass opens with type 0 in its bundle.
							bundle.putInt("type", 0);
							startActivity(AccountPass.class,bundle);
						}

					});
				} else if (type.equals(STAT_2)) {
					// 显示风险测评
					holder.func1Button.setVisibility(View.VISIBLE);
					holder.func2Button.setVisibility(View.GONE);
					holder.func1Button.setText(STAT_TEXT_2);
					// Here the button is hidden when the risk test is unsupported, while type 6
					// keeps it visible and shows a toast on click.
					if(!TradeHelper.isRiskTestSupported()){
						holder.func1Button.setVisibility(View.GONE);
					}
					holder.func1Button.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Brokers "1" and "25" open the risk test URL in BrowserActivity, and
							// "1" also passes a names value. Every other broker opens
							// ApproriatenessTest.
							if (TradeHelper.getBrokerId().equals("1")) {
								Bundle bundle = new Bundle();
								bundle.putString("nexturl", TradeHelper.getRiskTestUrl());
								bundle.putString("names", "示例财富");
								startActivity(BrowserActivity.class, bundle);
							} else if (TradeHelper.getBrokerId().equals("25")) {
								Bundle bundle = new Bundle();
								bundle.putString("nexturl", TradeHelper.getRiskTestUrl());
								startActivity(BrowserActivity.class, bundle);
							} else {
								startActivity(ApproriatenessTest.class);
							}
						}
					});
				} else if (type.equals(STAT_3)) {
					// 显示自行评测
					holder.func1Button.setVisibility(View.VISIBLE);
					holder.func2Button.setVisibility(View.VISIBLE);
					// The second button appears only for this type. It sends the confirm request
					// instead of opening a screen.
					holder.func2Button.setText("认可测评");
					holder.func2Button.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							sendConfirmTest();

						}

					});
					holder.func1Button.setText(STAT_TEXT_3);
					if(!TradeHelper.isRiskTestSupported()){
						holder.func1Button.setVisibility(View.GONE);
					}
					holder.func1Button.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// The same routing as type 2, checked in the other order; the outcome
							// for each broker is unchanged.
							if (TradeHelper.getBrokerId().equals("25")) {
								Bundle bundle = new Bundle();
								bundle.putString("nexturl", TradeHelper.getRiskTestUrl());
								startActivity(BrowserActivity.class, bundle);
							} else if (TradeHelper.getBrokerId().equals("1")) {
								Bundle bundle = new Bundle();
								bundle.putString("nexturl", TradeHelper.getRiskTestUrl());
								bundle.putString("names", "示例财富");
								startActivity(BrowserActivity.class, bundle);
							} else {
								startActivity(ApproriatenessTest.class);
							}
						}

					});
				}else if (type.equals(STAT_4)) {
					// Text only, with no action.
					holder.func1Button.setVisibility(View.GONE);
					holder.func2Button.setVisibility(View.GONE);

				}else if(type.equals(STAT_6)){
					// 风险评测
					holder.func1Button.setVisibility(View.VISIBLE);
					holder.func2Button.setVisibility(View.GONE);
					holder.func1Button.setText(STAT_TEXT_2);
					holder.func1Button.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// The support check runs at click time, so the button stays visible
							// and explains with a toast.
							if (!TradeHelper.isRiskTestSupported()) {
								Toast.makeText(TradeLoginInfoScreen.this, "不支持此功能",Toast.LENGTH_SHORT).show();
								return;
							}
							if (TradeHelper.getBrokerId().equals("25")) {
								Bundle bundle = new Bundle();
								bundle.putString("nexturl", TradeHelper.getRiskTestUrl());
								startActivity(BrowserActivity.class, bundle);
								 return;
							}
							if (TradeHelper.getBrokerId().equals("1")) {
								Bundle bundle = new Bundle();
								bundle.putString("nexturl", TradeHelper.getRiskTestUrl());
								bundle.putString("names", "示例财富");
								startActivity(BrowserActivity.class, bundle);
							}else {
								Bundle bundle = new Bundle();
								// Only this branch passes category 1 to ApproriatenessTest.
								bundle.putInt("category", 1);
								startActivity(ApproriatenessTest.class, bundle);
							}
						}
					});

				} else {
					// 隐藏按钮
					holder.func1Button.setVisibility(View.GONE);
					holder.func2Button.setVisibility(View.GONE);
				}


			}


			return convertView;
		}

		/**
		 * Caches the row's views so they are not looked up again each time the row is recycled.
		 */
		class ViewHolder {
			TextView tipView;
			Button func1Button;
			Button func2Button;
		}
		
	}
}

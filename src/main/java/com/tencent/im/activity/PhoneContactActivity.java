/*
 * Shows the phone's contacts in a list sorted by pinyin, with an A–Z side bar to jump to a letter
 * and a search box that filters the list as the user types. onCreate binds the views, attaches
 * listeners and shows a loading dialog, then asks PhoneContactProvider for the contacts. The
 * contacts come back through MyHandler into setData, which asks the provider which numbers are
 * friends or registered users. initViews then builds a sorted, annotated copy and hands it to the
 * adapter. SourceDataList keeps the contacts as received, SourceDataList2 the sorted copy, and
 * both hold the same SortModel objects.
 */
package com.tencent.im.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.PhoneNumberUtils;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.dazhihui.DzhApplication;
import com.android.dazhihui.R;
import com.android.dazhihui.ui.screen.BaseActivity;
import com.android.dazhihui.ui.screen.ColorScheme;
import com.android.dazhihui.ui.widget.SideBar;
import com.android.dazhihui.util.CommonUtils;
import com.android.dazhihui.util.Functions;
import com.android.dazhihui.util.GroupSetManager;
import com.google.gson.reflect.TypeToken;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.tencent.im.adapter.SortAdapter;
import com.tencent.im.bean.YixinConfigVo;
import com.tencent.im.model.SortModel;
import com.tencent.im.util.ChineseToEnglish;
import com.tencent.im.util.PinyinComparator;
import com.tencent.im.view.HuiXinHeader;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PhoneContactActivity extends BaseActivity implements HuiXinHeader.TitleCreator {

	/**
	 * 标签
	 */
	private static final String tag = "PhoneContactActivity";
	/**
	 * 标题区
	 */
	private HuiXinHeader mHuiXinHeader;

	/**
	 * 设置群管理者
	 */
	private GroupSetManager groupSetManager;

	/**
	 * 展示数据的ListView
	 */
	private ListView sortListView;

	/**
	 * A-Z骨架Right View
	 */
	private SideBar sideBar;

	/**
	 * 搜索框
	 */
	private EditText et_search;

	/**
	 * 搜索提示条
	 */
	private LinearLayout ll_search_1;

	/**
	 * 取消按钮
	 */
	private TextView btn_cancel;

	/**
	 * 按拼音排序用的比较器
	 */
	private PinyinComparator pinyinComparator;

	/**
	 * 联系人列表数据源
	 */
	private List<SortModel> SourceDataList;

	/**
	 * 联系人列表数据源2
	 */
	private List<SortModel> SourceDataList2;

	/**
	 * ListView的适配器
	 */
	private SortAdapter adapter;

	/**
	 * Holds the activity only weakly, so a queued message cannot keep a finished activity alive;
	 * it is created in initData, before loadData can post to it.
	 */
	private MyHandler dataHandler;

	/**
	 * 搜索框清除按钮
	 */
	private ImageView iv_search_cancel;
	/**
	 * 好友列表
	 */
	private List<PhoneContactProvider.UserInfo> friendList;

	/**
	 * 手机联系人中注册了亿信并且不为好友的列表
	 */
	private List<PhoneContactProvider.UserInfo> userList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.phone_contact_activity);
		// Order matters: initData attaches listeners to the views found here, and loadData comes
		// last because its callback posts to dataHandler, which initData creates.
		findViews();
		initData();
		loadData();
	}

	private void findViews() {
		mHuiXinHeader = (HuiXinHeader) findViewById(R.id.dzh_header);
		mHuiXinHeader.create(this, this);
		et_search = (EditText) findViewById(R.id.et_search);
		ll_search_1 = (LinearLayout) findViewById(R.id.ll_search_1);
		sortListView = (ListView) findViewById(R.id.listView);
		sideBar = (SideBar) findViewById(R.id.side_bar);
		btn_cancel = (TextView) findViewById(R.id.btn_cancel);
		iv_search_cancel = (ImageView) findViewById(R.id.search_cancel);
	}

	private void initData() {
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		// Dismissed at the end of initViews, once the adapter is set.
		getLoadingDialog().show();
		dataHandler = new MyHandler(this);
		// 实例化拼音比较器
		pinyinComparator = new PinyinComparator();
		sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

			@Override
			public void onTouchingLetterChanged(String s) {
				// 该字母首次出现的位置
				int position = adapter.getPositionForSection(s.charAt(0));
				if (position != -1) {
					sortListView.setSelection(position);
				}
			}
		});
		sortListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			@SensorsDataInstrumented
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				SensorsDataAutoTrackHelper.trackListView(parent, view, position);
				// 这里要利用adapter.getItem(position)来获取当前position所对应的对象
				SortModel model = (SortModel) adapter.getItem(position);
				String name = model.getName();
				String mobile = model.getMobile();
			}
		});
		// 取消搜索框
		btn_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			@SensorsDataInstrumented
			public void onClick(View v) {
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
				CommonUtils.hideSoftInput(PhoneContactActivity.this, et_search);
				ll_search_1.setVisibility(View.VISIBLE);
				if (!TextUtils.isEmpty(et_search.getText())) {
					// Clearing the text fires the TextWatcher, so filterData runs with an empty
					// string and the full list comes back.
					et_search.setText("");
				}
			}
		});
		// 点击搜索框时 show 出软盘。
		ll_search_1.setOnClickListener(new View.OnClickListener() {
			@Override
			@SensorsDataInstrumented
			public void onClick(View v) {
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
				// The hint bar covers the real EditText; hiding it exposes the field, and the
				// cancel button shows it again.
				ll_search_1.setVisibility(View.GONE);
				et_search.requestFocus();
				CommonUtils.showSoftInput(PhoneContactActivity.this, et_search);
			}
		});

		// 叉去搜索框文本
		iv_search_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			@SensorsDataInstrumented
			public void onClick(View v) {
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
				if (!TextUtils.isEmpty(et_search.getText())) {
					et_search.setText("");
				}
			}
		});

		// 添加搜索框监听
		et_search.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// 当搜索框文本变化时，过滤数据，刷新Listview
				filterData(s.toString());
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	private void initViews() {
		// 根据a-z进行排序源数据
		SourceDataList2 = new ArrayList<SortModel>(SourceDataList.size());
		SourceDataList2.addAll(SourceDataList);
		Collections.sort(SourceDataList2, pinyinComparator);
		for (SortModel sm : SourceDataList2) {
			// Phones are matched by exact string equality against getMobile(). Registered
			// non-friends are applied first and friends second. A number found in both lists
			// therefore ends with added true and the friend's account, icon and nick, while
			// isDzhUser stays true from the first loop.
			if (userList != null && userList.size() > 0) {
				for (PhoneContactProvider.UserInfo userInfo : userList) {
					if (userInfo.phone.equals(sm.getMobile())) {
						sm.setAdded(false);
						sm.setAccount(userInfo.accid);
						sm.setIconUrl(userInfo.icon);
						sm.setNick(userInfo.nick);
						sm.setIsDzhUser(true);
					}
				}
			}
			if (friendList != null && friendList.size() > 0) {
				for (PhoneContactProvider.UserInfo userInfo : friendList) {
					if (userInfo.phone.equals(sm.getMobile())) {
						sm.setAdded(true);
						sm.setAccount(userInfo.accid);
						sm.setIconUrl(userInfo.icon);
						sm.setNick(userInfo.nick);
					}
				}
			}
		}
		// 设置给Adapter
		adapter = new SortAdapter(this, SourceDataList2);
		sortListView.setAdapter(adapter);
		getLoadingDialog().dismiss();
	}

	private static class MyHandler extends Handler {
		private WeakReference<Activity> mWeakReference;

		public MyHandler(Activity pActivity) {
			mWeakReference = new WeakReference<Activity>(pActivity);
		}

		@Override
		public void handleMessage(Message Msg) {
			// If the activity has been collected, the message is dropped.
			Activity mActivity = mWeakReference.get();
			if (mActivity != null) {
				switch (Msg.what) {
				// What 0 is the only message loadData sends; it carries the contact list in obj.
				case 0: {
					PhoneContactActivity activity = (PhoneContactActivity) mActivity;
					activity.setData(Msg);
				}
					break;
				default:
					break;
				}
			}

		}
	}
	
	private void setData(Message Msg) {
		Functions.statisticsUserAction("", 20590);
		// A new list on each call, so a repeated delivery replaces the contacts rather than
		// appending to them.
		SourceDataList = new ArrayList<>();
		List<SortModel> list = (List<SortModel>) Msg.obj;
		SourceDataList.addAll(list);
		ArrayList<String> phoneList = new ArrayList<>();
		for(int i = 0; i < SourceDataList.size(); i++) {
			phoneList.add(SourceDataList.get(i).getMobile());
		}
		PhoneContactProvider.getInstance().getDzhContacts(new PhoneContactProvider.DzhContactCallBack() {
			@Override
			public void OnSuccess(List<PhoneContactProvider.UserInfo> friendList, List<PhoneContactProvider.UserInfo> userList) {
				PhoneContactActivity.this.friendList = friendList;
				PhoneContactActivity.this.userList = userList;
				// On success the list is rebuilt with the friend and user matches applied.
				initViews();
			}

			@Override
			public void OnError() {
				showShortToast("请求失败");
				// Null lists make initViews skip matching, so the contacts still show, just
				// without friend or registration marks.
				PhoneContactActivity.this.friendList = null;
				PhoneContactActivity.this.userList = null;
				initViews();
			}
		});
		// Builds the list at once from the contacts, using whatever friendList and userList hold
		// at this moment; the provider callback rebuilds it when it answers.
		initViews();
	}

	private void loadData() {
		PhoneContactProvider.getInstance().getPhoneContacts(new PhoneContactProvider.PhoneContactListener() {
			@Override
			public void getPhoneContactList(List<SortModel> data) {
				Message msg = new Message();
				msg.what = 0;
				msg.obj = data;
				// Routes the data through the handler so setData runs on the thread that created
				// it in onCreate, the UI thread.
				dataHandler.sendMessage(msg);
			}
		});

	}

	/**
	 * 根据输入框中的值来过滤数据并更新ListView
	 *
	 * @param filterStr 过滤文本
	 */
	private void filterData(String filterStr) {
		List<SortModel> filterDataList = new ArrayList<SortModel>();
		if (TextUtils.isEmpty(filterStr)) {
			// An empty filter uses SourceDataList itself, so the sort below reorders that list in
			// place.
			filterDataList = SourceDataList;
			iv_search_cancel.setVisibility(View.GONE);
		} else {
			filterDataList.clear();
			for (SortModel sortModel : SourceDataList) {
				String name = sortModel.getName();
				// Matches when the name contains the text, for example "张" in "张三", or when the
				// pinyin of the name starts with it. startsWith is case-sensitive, so the typed
				// text must match the case getPingYin produces. Marks set in initViews show here
				// because the objects are shared.
				if (name.indexOf(filterStr.toString()) != -1 || ChineseToEnglish.getPingYin(name).startsWith(filterStr.toString())) {
					filterDataList.add(sortModel);
				}
			}
			iv_search_cancel.setVisibility(View.VISIBLE);
		}
		// 根据a-z进行排序
		Collections.sort(filterDataList, pinyinComparator);
		adapter.updateListView(filterDataList);
	}

	@Override
	public void getTitle(HuiXinHeader huiXinHeader) {

	}

	@Override
	public void createTitleObj(Context context, HuiXinHeader.TitleObjects titleObjs) {
		titleObjs.style = 40;
		titleObjs.mTitle = "手机联系人";
		titleObjs.mListener = new HuiXinHeader.OnChildClickedListener() {

			@Override
			public boolean OnChildClick(View v) {
				// Every clickable child in the header is expected to carry an Integer tag; tag 0
				// closes the screen and hides the keyboard. True is returned for every child,
				// whatever its tag.
				int id = (Integer) v.getTag();
				if (id == 0) {
					finish();
					CommonUtils.hideSoftInput(PhoneContactActivity.this, et_search);
				}
				return true;
			}
		};
	}

	/**
	 * 改变视图外观
	 *
	 * @param colorScheme 配色方案
	 */
	@Override
	protected void changeLookFace(ColorScheme colorScheme) {
		super.changeLookFace(colorScheme);
		mHuiXinHeader.changeLookFace(colorScheme);
	}

	@Override
	protected void init(Bundle savedInstanceState) {
	}

	/**
	 * 发送短信
	 * @param phoneNumber 电话号码
	 */
	public void doSendSMSTo(String phoneNumber) {
		String content = getSmsTemplete();
		// Numbers rejected by isGlobalPhoneNumber do nothing, with no message to the user.
		// Otherwise the smsto intent opens an SMS app with the template pre-filled as the body.
		if (PhoneNumberUtils.isGlobalPhoneNumber(phoneNumber)) {
			Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + phoneNumber));
			intent.putExtra("sms_body", content);
			startActivity(intent);
		}
	}

	public String getSmsTemplete() {
		// Stays empty when no YixinConfigVo is in the inner cache, so the SMS body is blank.
		String value = "";
		YixinConfigVo config = DzhApplication.getAppInstance().getInnerCacheMgr().get("YixinConfigVo",
				new TypeToken<YixinConfigVo>() {
				});
		if (config != null) {
			if ("app_dzh".equals("app_sb")) {
				value = config.getHxMessageTemplate();
			} else {
				value = config.getMessageTemplate();
			}
		}
		return value;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK) {
			// The position indexes SourceDataList2, the sorted list, and defaults to 0 when the
			// extra is missing. Refreshing the adapter with the full sorted list also drops any
			// active search filter.
			int position = data.getIntExtra("position", 0);
			SourceDataList2.get(position).setInvited(true);
			adapter.updateListView(SourceDataList2);
		}
	}

}

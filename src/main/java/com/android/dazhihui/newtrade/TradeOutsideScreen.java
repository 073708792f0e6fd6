/*
 * Shows the list of brokers the user can trade through, lets the user filter it by typing, and
 * routes a tapped broker into trading. init builds the views and sends request 1003 with the
 * stored list CRC. httpCompleted then takes one of two paths. A nonzero CRC means it parses every
 * broker record (name, initial, attribute pairs, addresses) into the static Storage tables and
 * persists them. A zero CRC means it reuses the cached list. Both paths fill mOriginalItems and
 * mUsedItems, which the text watcher filters and updatelist shows. A tap resolves the broker
 * through sendip, which chooses a random trade address and either enters trading or starts a
 * mobile check.
 */
package com.android.dazhihui.newtrade;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LayoutAnimationController;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.dazhihui.Globe;
import com.android.dazhihui.R;
import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.http.Request;
import com.android.dazhihui.http.Response;
import com.android.dazhihui.http.StructRequest;
import com.android.dazhihui.http.StructResponse;
import com.android.dazhihui.trade.Storage;
import com.android.dazhihui.trade.TradeLogin1;
import com.android.dazhihui.trade.n.TradeHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

public class TradeOutsideScreen extends WindowsManager {
	private int id = 0;

	/** 行情地址和名称的存放 */
	public static String[] qsname;
	/**
	 * Holds broker 0's quote address. It is set from a type 2 address in a fresh response, or from
	 * the cached value when the CRC is zero.
	 */
	public static String gtjaNetAddr;
	private String strhqip;
	private String strwtip;
	private int[] qs_firstpinyin;
	private String[] qsnanme_IPList;
	private String[] IPList;
	private String[] hqip;
	private String[] wtip;
	private String[] allip;
	private short[] port;
	private int[] IPList_type;
	private int[] ip_type;
	private boolean accobool = false;
	private String[][] item;

	private int count, extend_shuxing, shumu;

	Short crc = 0;
	private int[] shuxing;
	private int[] shuxing_value;
	private boolean sendqsname = false;
	private boolean sendqsip = false;
	private int login1falg = 0;
	private Storage store;

	private static boolean mineqs = false;
	private static int selectid, sendipselect = 0;

	ImageButton exit_btn;
	private AutoCompleteTextView tradeInput;
	/**
	 * mOriginalItems holds every broker once per response, and mUsedItems holds the filtered
	 * subset on screen. Both lists share the same item objects, so the pinyin that a filter
	 * selects on an item is seen through either list.
	 */
	List<TraderNameItem> mOriginalItems = new ArrayList<TraderNameItem>();
	List<TraderNameItem> mUsedItems = new ArrayList<TraderNameItem>();
	String[] qs_name = null;
	private Random random;

	/**
	 * Two-column row adapter with names on the left and codes aligned right. codes must be at
	 * least as long as names, or the constructor throws. getItem and getItemId both return the
	 * position itself. getView builds fresh views on every call and ignores convertView.
	 */
	private static class EfficientAdapter extends BaseAdapter {
		private ArrayList<String> array_left = new ArrayList<String>();
		private ArrayList<String> array_right = new ArrayList<String>();
		private Context mContext;

		public EfficientAdapter(Context context, String[] names, String[] codes) {
			mContext = context;
			for (int i = 0; i < names.length; i++) {
				array_left.add(names[i]);
				array_right.add(codes[i]);
			}
		}

		/**
		 * Linear search that returns the first index whose left text equals item, or -1 when none
		 * does.
		 */
		public int getItemIndex(String item) {
			for (int i = 0; i < array_left.size(); i++) {
				String tmp = (String) array_left.get(i);
				if (tmp.equals(item)) {
					return i;
				}
			}
			return -1;
		}

		public String getRightItem(int position) {
			return array_right.get(position);
		}

		@Override
		public int getCount() {
			return array_left.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			RelativeLayout m_RelativeLayout = new RelativeLayout(mContext);
			m_RelativeLayout.setPadding(10, 10, 10, 10);
			TextView text1 = new TextView(mContext);
			text1.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			text1.setTextSize(20);
			TextView text2 = new TextView(mContext);
			RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			lp1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 1);
			text2.setTextSize(20);

			text1.setText(array_left.get(position));
			text2.setText(array_right.get(position));

			m_RelativeLayout.addView(text1);
			m_RelativeLayout.addView(text2, lp1);
			return m_RelativeLayout;
		}

	}

	private ListView m_ListView;

	@Override
	public void onOptionMenuSelect(int id) {
	}

	@Override
	public void onCreateOptionMenu(Menu menu) {
	}

	@Override
	public void clean() {
	}

	/**
	 * 查询证券列表
	 */
	private void sendList() {
		// The second short carries the CRC stored from the last list. httpCompleted treats a
		// nonzero CRC in the reply as a new list and a zero CRC as "use the cache".
		StructRequest output = new StructRequest(1003);
		output.writeShort(3);
		output.writeShort(Storage.ENTRUST_CRC);
		Request request = new Request(output, screenId);
		sendRequest(request, true);
		output.cloese();
		// The flag is raised after sending so that httpException reports a failure of this
		// request. httpCompleted lowers it again once a reply is handled.
		sendException = true;
	}

	// 随机选取一个交易地址
	private String getRandomTradeAddr(String[] wta) {
		// Empty and null slots are dropped first, so the random choice falls only on real
		// addresses. If none are left, an empty address is returned.
		List<String> tmp = new ArrayList<String>();
		for (String str : wta) {
			if (str == null || str.length() == 0) {
				continue;
			}
			tmp.add(str);
		}
		String[] wta1 = tmp.toArray(new String[0]);
		int count = wta1.length;
		String fullTradeAddr = null;
		if (count == 0) {
			fullTradeAddr = "";
		} else if (count == 1) {
			fullTradeAddr = wta1[0];
		} else {
			Random rand = new Random();
			int index = rand.nextInt(count);
			fullTradeAddr = wta1[index];
		}
		return fullTradeAddr;
	}

	/**
	 * The two flags hand a network failure from httpException to update. update then shows the
	 * timeout toast once and lowers catchException.
	 */
	private boolean sendException=false;
    private boolean catchException=false;
	@Override
	public void httpCompleted(Response response) {
		// Only the 1003 block is read. Without it the method returns early and sendException stays
		// set.
		byte[] trader = response.getData(1003);

		if (trader == null) {
			return;
		}

		StructResponse in = new StructResponse(trader);

		crc = (short) in.readShort();
		if(crc!=0)
		{
			// The count is a signed short, so a negative value is clamped to 0, which gives empty
			// arrays and an empty list.
			count = Math.max(0, (int) in.readShort());

			qsname = null;
			qsname = new String[count];

			qs_firstpinyin = null;
			qs_firstpinyin = new int[count];

			IPList = null;
			IPList = new String[count];

			Globe.entrustNum = count;

			store = new Storage(this);

			// Every broker gets ten address slots in ENTRUST_IP and WT_IP. ALL_ENTRUST_ATTRIBUTE
			// gets nine columns per broker.
			Storage.ENTRUST_IP = new String[Globe.entrustNum][10];

			Storage.ALL_ENTRUST_ATTRIBUTE = new String[Globe.entrustNum][9];// 第一个为属性，这里写9个长度（交易界面读到第9列）

			Storage.WT_IP = new String[Globe.entrustNum][10];

			for (int i = 0; i < count; i++) {
				qsname[i] = in.readString();
				IPList[i] = qsname[i];

				qs_firstpinyin[i] = (char) in.readByte();// 证券首字母
				extend_shuxing = Math.max(0, (int) in.readShort());
				shuxing = null;
				shuxing = new int[extend_shuxing];
				shuxing_value = null;
				shuxing_value = new int[extend_shuxing];

				// All attribute pairs are consumed from the stream so that later fields stay
				// aligned, even when their values are not stored.
				for (int j = 0; j < extend_shuxing; j++) {
					shuxing[j] = in.readByte();
					shuxing_value[j] = in.readByte();
					// Broker 0 stores attribute values from slot 0, and every other broker from
					// slot 1 with slot 0 blank, so the same attribute lands one column later for
					// i>0. Values past the ninth column are dropped but still read.
					if (i == 0) {
						if (j < Storage.ALL_ENTRUST_ATTRIBUTE[i].length) {
							Storage.ALL_ENTRUST_ATTRIBUTE[i][j] = String
									.valueOf(shuxing_value[j]);
						}

					} else {
						Storage.ALL_ENTRUST_ATTRIBUTE[i][0] = "";
						if (j + 1 < Storage.ALL_ENTRUST_ATTRIBUTE[i].length) {
							Storage.ALL_ENTRUST_ATTRIBUTE[i][j + 1] = String
									.valueOf(shuxing_value[j]);
						}

					}
				}
				shumu = Math.max(0, (int) in.readShort());
				qsnanme_IPList = null;
				qsnanme_IPList = new String[shumu];
				port = null;
				port = new short[shumu];
				ip_type = null;
				ip_type = new int[shumu];
				IPList_type = null;
				IPList_type = new int[shumu];
				allip = null;
				allip = new String[shumu];
				wtip = null;
				wtip = new String[shumu];
				hqip = null;
				hqip = new String[shumu];

				// Exactly ten slots are walked. Slots from shumu up to 9 are blanked in
				// ENTRUST_IP. In WT_IP they stay null until the loop after this one.
				for (int k = 0; k < 10; k++) {
					if (k >= shumu) {
						Storage.ENTRUST_IP[i][k] = ""; // 多余的地址用空代替
					} else {
						qsnanme_IPList[k] = in.readString();
						port[k] = (short) in.readShort();
						ip_type[k] = (byte) in.readByte();
						IPList_type[k] = (byte) in.readByte();
						// Each address is stored as "host:port". A type 1 address also fills wtip
						// and a type 2 address fills hqip. Any other type leaves both null, so the
						// WT_IP slot ends up blank.
						allip[k] = qsnanme_IPList[k] + ":" + port[k];

						if (1 == IPList_type[k])
						// 交易
						{
							wtip[k] = qsnanme_IPList[k] + ":" + port[k];
						}
						if (2 == IPList_type[k])
						// 行情
						{
							hqip[k] = qsnanme_IPList[k] + ":" + port[k];
						}

						Storage.WT_IP[i][k] = wtip[k];
						Storage.ENTRUST_IP[i][k] = allip[k];

						// When broker 0 lists several type 2 addresses, the last one read wins.
						if (0 == i && 2 == IPList_type[k]){//国泰君安的行情ip，获取后保存
							strhqip = Storage.ENTRUST_IP[i][k];
							Storage.GUOTAI_IP = Storage.ENTRUST_IP[i][k];
							store.save(42);
							store.close();
							gtjaNetAddr = strhqip;
						}

					}
				}

				// Null trade slots become "", so WT_IP holds no nulls when getRandomTradeAddr
				// filters it.
				for (int j = 0; j < 10; j++) {
					if (Storage.WT_IP[i][j] == null) {
						Storage.WT_IP[i][j] = "";
					}
				}
			}

			// 证券列表
			Storage.ENTRUST_LIST = qsname;
			// Each save is followed by close, and this pattern repeats for every table written
			// below.
			store.save(40);
			store.close();

			// 证券状态码
			Storage.ENTRUST_CRC = crc;
			store.save(41);
			store.close();

			store.save(37);
			store.close();

			store.save(38);
			store.close();

			store.save(36);
			store.close();

			//第一次登陆时候初始化
			if (Storage.MOBILE_ACCOUNT == null) {
				store = new Storage(this);
				Storage.MOBILE_ACCOUNT = new String[Globe.entrustNum][];

				for (int i1 = 0; i1 < Storage.MOBILE_ACCOUNT.length; i1++) {
					Storage.MOBILE_ACCOUNT[i1] = new String[] { "", "", IPList[i1] };
				}
				store.save(19);
				store.close();
			} else {
				for (int i1 = 0; i1 < IPList.length; i1++) {
					boolean addBL = true;// 判断是否需要添加类别
					for (int j1 = 0; j1 < Storage.MOBILE_ACCOUNT.length; j1++) {
						if (IPList[i1].equals(Storage.MOBILE_ACCOUNT[j1][2])) {
							addBL = false;// 不添加
							break;
						}
					}
					if (addBL) {
						String[][] data = Storage.MOBILE_ACCOUNT;
						Storage.MOBILE_ACCOUNT = null;
						Storage.MOBILE_ACCOUNT = new String[data.length + 1][];
						System.arraycopy(data, 0, Storage.MOBILE_ACCOUNT, 0, data.length);
						Storage.MOBILE_ACCOUNT[Storage.MOBILE_ACCOUNT.length - 1] = new String[] { "", "", IPList[i1] };
					}
				}
			}

			fillTradeNames();

		}
		else
		{
			// With a zero CRC nothing is parsed, and the cached quote address and broker list are
			// reused. fillTradeNames reads Storage.ENTRUST_LIST itself, so assigning qsname
			// afterwards does not affect the list shown.
			strhqip = Storage.GUOTAI_IP;
			gtjaNetAddr = strhqip;
			fillTradeNames();//加载进listview
			qsname=Storage.ENTRUST_LIST;
		}
		sendException=false;
	}

	/**
	 * Finds the account row whose name matches and records its index as Globe.entrustIndex, then
	 * sets a random trade address from that row's WT_IP slots. When no row matches, the previous
	 * index is kept. A row with both account fields filled goes straight to trading, and any other
	 * row goes through the mobile check.
	 */
	public void sendip(String qsnamestr) {

		if (qsnamestr == null || qsnamestr.equals(""))
			return;

		if (Storage.MOBILE_ACCOUNT != null) {
			mineqs = false;
			for (int i = 0; i < Storage.MOBILE_ACCOUNT.length; i++) {
				if (Storage.MOBILE_ACCOUNT[i][2].equals(qsnamestr)) {
					Globe.entrustIndex = i;
					Globe.setSerTradeIP(getRandomTradeAddr(Storage.WT_IP[Globe.entrustIndex]));
					break;
				}
			}
		}

		// Any earlier trade state and data holder are dropped before a new broker is entered.
		TradeHelper.clear();
		TradeHelper.setDataHolder(null);
		if (Globe.entrustIndex >= 0 && Globe.entrustIndex < Storage.MOBILE_ACCOUNT.length) {
			if (Storage.MOBILE_ACCOUNT[Globe.entrustIndex][2] != null) {
				if (Storage.MOBILE_ACCOUNT[Globe.entrustIndex][0].length() != 0
						&& Storage.MOBILE_ACCOUNT[Globe.entrustIndex][1].length() != 0) {
					TradeHelper.enterTrade(this);
				} else {
					// Column 3 must hold a numeric string, or Integer.valueOf throws. Values 2 to
					// 4 name a broker; all take the same mobile check.
					if (1 == Integer.valueOf(Storage.ALL_ENTRUST_ATTRIBUTE[Globe.entrustIndex][3])) {
						TradeHelper.checkMobile(this);
					} else if (2 == Integer.valueOf(Storage.ALL_ENTRUST_ATTRIBUTE[Globe.entrustIndex][3])) {//国泰君安
						TradeHelper.checkMobile(this);
					} else if (3 == Integer.valueOf(Storage.ALL_ENTRUST_ATTRIBUTE[Globe.entrustIndex][3])) {//东海证券
						TradeHelper.checkMobile(this);
					} else if (4 == Integer.valueOf(Storage.ALL_ENTRUST_ATTRIBUTE[Globe.entrustIndex][3])) {//川财证券
						TradeHelper.checkMobile(this);
					} else {
						TradeHelper.checkMobile(this);
					}
				}
			}
		}
	}

	@Override
	public void init() {
		store = new Storage(this);
		store.close();
		random = new Random();

		Intent intent = getIntent();
		Bundle bd = intent.getExtras();
		// A nonzero value makes exit and back return to TradeLogin1 instead of only closing this
		// screen.
		login1falg = bd.getInt("login1falg");
		screenId = 30023;
		accobool = bd.getBoolean("accountlist");

		setContentView(R.layout.tradeoutside_layout);
		m_ListView = (ListView) findViewById(R.id.tradeoutside_list);
		m_ListView.setOnItemClickListener(new m_onItemClickListener());

		exit_btn = (ImageButton) findViewById(R.id.btn_of_exit);
		exit_btn.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (login1falg != 0) {
					changeTo(TradeLogin1.class);
					finish();
				} else {
					finish();
				}
			}
		});

		tradeInput = (AutoCompleteTextView) findViewById(R.id.query_trader);
		// Input is forced to upper case, matching the upper-cased names and the pinyin prefixes
		// compared in updateTraderDataSrc.
		tradeInput.setFilters(new InputFilter[] { new InputFilter.AllCaps() });

		tradeInput.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				updateTraderDataSrc(s.toString());
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		// 动画
		AnimationSet set = new AnimationSet(true);
		Animation animation = new AlphaAnimation(0.0f, 1.0f);
		animation.setDuration(50);
		set.addAnimation(animation);
		animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, -1.0f,
				Animation.RELATIVE_TO_SELF, 0.0f);
		animation.setDuration(200);
		set.addAnimation(animation);
		LayoutAnimationController controller = new LayoutAnimationController(set,
				0.5f);
		m_ListView.setLayoutAnimation(controller);

		sendList();
	}

	/**
	 * Builds a dropdown adapter over every name and its pinyin. A threshold of 1 makes suggestions
	 * appear after the first typed character.
	 */
	private void generateShortcutPinyinStrs(String[] traders) {
		List<TraderNameItem> items = new ArrayList<TraderNameItem>();
		for (int i = 0; i < traders.length; i++) {
			items.add(new TraderNameItem(traders[i], PinyinGen.getPinyins(traders[i])));
		}
		tradeInput.setAdapter(new FilterAdapter<TraderNameItem>(this,android.R.layout.simple_dropdown_item_1line, items));
		tradeInput.setThreshold(1);
	}

	// 更新列表内容
	public void updatelist() {
		// The names are copied into a new array and a new adapter is set on every call, so the
		// list always mirrors mUsedItems.
		qs_name = new String[mUsedItems.size()];
		for (int i = 0; i < mUsedItems.size(); i++) {
			qs_name[i] = mUsedItems.get(i).getDisplayName();
		}

		ArrayAdapter adapter = new ArrayAdapter(TradeOutsideScreen.this,
				android.R.layout.simple_list_item_1, qs_name);
		m_ListView.setAdapter(adapter);
	}

	/**
	 * Appends to both lists without clearing them first, and refreshes the view even when no list
	 * is cached.
	 */
	private void fillTradeNames() {
		if (Storage.ENTRUST_LIST != null) {
			String[] traders = Storage.ENTRUST_LIST;
			for (int j = 0; j < traders.length; j++) {
				TraderNameItem traderItem = new TraderNameItem(traders[j],
						PinyinGen.getPinyins(traders[j]));
				mOriginalItems.add(traderItem);
				mUsedItems.add(traderItem);
			}
		}
		updatelist();
	}

	/**
	 * Appends and does not clear. updateTraderDataSrc clears mUsedItems before calling it.
	 */
	public void getAllName() {
		for (int j = 0; j < mOriginalItems.size(); j++) {
			mUsedItems.add(mOriginalItems.get(j));
		}
	}

	/**
	 * An empty prefix restores all names. Otherwise an item is kept when its display name starts
	 * with the prefix, ignoring case, or when any of its pinyin strings does. The pinyin match
	 * also records that string as the item's sort key. The list is re-sorted after each addition,
	 * so it ends sorted by selected pinyin.
	 */
	protected void updateTraderDataSrc(String prefix) {
		if(prefix==null||prefix.length()==0){
			mUsedItems.clear();
			getAllName();
		}else{
			String prefixString = prefix.toString().toUpperCase();
			mUsedItems.clear();
			int count = mOriginalItems.size();
			for (int i = 0; i < count; i++) {
				TraderNameItem value = mOriginalItems.get(i);
				String displayName = value.getDisplayName().toUpperCase();
				if (prefixString.equals("")) {
					mUsedItems.add(value);
				} else if (displayName.startsWith(prefixString) || value.checkElemStartsWith(prefixString)) {
					mUsedItems.add(value);
					Collections.sort(mUsedItems);
				}
			}
		}
		// 更新列表
		updatelist();
	}

	/**
	 * The tapped row's text must equal an entry of Storage.ENTRUST_LIST. When several entries
	 * match, the last match wins. Empty text or no match ignores the tap.
	 */
	class m_onItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			TextView trader2;
			trader2 = (TextView) view;
			String str = ((TextView) trader2).getText().toString();
			if ("".equals(str)) {
				return;
			}

			TextView trader = (TextView) view;
			Storage.ENTRUST_NAME = trader.getText().toString();
			int returnId = -1;
			for (int i = 0; i < qsname.length; i++) {
				if (Storage.ENTRUST_LIST[i].equals(trader.getText().toString())) {// 券商名称
					returnId = i;
				}
			}
			if (returnId == -1) {
				return;
			}
			int listIndex = returnId;
			if (listIndex >= 0) {
				sendip(trader.getText().toString());// 选中发送交易IP的
			}
		}
	}

	@Override
	public void update() {
		// Shows the timeout toast at most once per failure, on the next update pass after
		// httpException.
		if (sendqsip) {
			sendqsip = false;
		}
		if (catchException) {
			showToast(1);
			catchException = false;
		}
	}

	/**
	 * Type 0 reports missing data, type 1 a timeout and type 2 a missing broker list. Any other
	 * value shows nothing.
	 */
	public void showToast(int type) {
		if (type == 0) {
			Toast to = Toast.makeText(this, "未从服务器上取到数据请重试！",
					Toast.LENGTH_SHORT);
			to.setGravity(Gravity.CENTER, 0, 0);
			to.show();
		}
		if (type == 1) {
			Toast to = Toast
					.makeText(this, "  网络连接超时请重试......", Toast.LENGTH_SHORT);
			to.setGravity(Gravity.CENTER, 0, 0);
			to.show();
		}
		if (type == 2) {
			Toast to = Toast
					.makeText(this, "未取到券商列表，请重试......", Toast.LENGTH_SHORT);
			to.setGravity(Gravity.CENTER, 0, 0);
			to.show();
		}
	}

	@Override
	public void destroy() {
	}

	@Override
	public void httpException(Exception e) {
		// Only failures while the list request is outstanding are recorded. Later failures are
		// ignored.
		if(sendException){
			catchException=true;
			sendException=false;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// With login1falg zero, back is handled as usual. Otherwise it opens TradeLogin1 and
		// closes this screen. False is returned in that case and for every other key.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (login1falg == 0) {
				return super.onKeyDown(keyCode, event);
			} else {
				changeTo(TradeLogin1.class);
	        	finish();
			}
		}
		return false;
	}

}

/*
 * Lets the user type a stock code and lists either recently viewed stocks or search results. A row
 * can be added to the free-stock list, which is capped at 100, or opened in MinuteScreen. Typing
 * only records the text and a timestamp; update() runs process() once 500 ms have passed since the
 * last edit. process() sends request 2955 (recent list) when the input is empty and request 2939
 * (search) otherwise. httpCompleted parses the reply into the shared
 * names/codes/realCodes/isMineStock arrays and posts to MyHandler, which binds them to
 * SearchAdapter and re-enables clicks through mCanClick.
 */
package com.android.dazhihui.view;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.dazhihui.Globe;
import com.android.dazhihui.R;
import com.android.dazhihui.WarnActivity;
import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.http.Request;
import com.android.dazhihui.http.Response;
import com.android.dazhihui.http.StructRequest;
import com.android.dazhihui.http.StructResponse;
import com.android.dazhihui.util.Functions;
import com.android.dazhihui.widget.SoftInput;

/**
 * 查找股票。
 * 加入自选股时直接判断自选股数量是否超过100个的上限，并给出相应提示信息。
 */
public class SearchStockScreen extends WindowsManager {
	
	private ListView mListView;
	private TextView mTextView;
	private SearchAdapter adapter;

	/**
	 * Latest input text, set in onTextChanged and cleared by the clear icon; process() reads it.
	 */
	private CharSequence temp;
	/**
	 * Parallel arrays indexed by list position. realCodes holds codes as received, codes holds
	 * their display form from Functions.getRealCode, and names holds the names. Each reply
	 * replaces all of them together with isMineStock.
	 */
	private String[] names, codes, realCodes;
	/**
	 * True where the row's code is already a free stock; the adapter then shows the "already
	 * added" label instead of the add icon.
	 */
	private boolean[] isMineStock;
	private SoftInput mInput;
	/**
	 * Sent as the second short of request 2955; nothing in this class changes it, so it stays 0.
	 */
	private int requestType = 0;
	/**
	 * process() replaces the inputs "03" and "04" with these two codes before searching.
	 */
	private static String SHZS = "SH000001";
	private static String SZZS = "SZ399001";
	private String TAG = "SEARCH";
	/**
	 * A field, separate from the onKeyDown method. afterTextChanged sets it, and update() clears
	 * it when it runs process().
	 */
	private boolean onKeyDown = false;

	private ImageView mImageView;
	/**
	 * Time of the last edit in milliseconds; update() waits until 500 ms past it.
	 */
	private long mLastSearchTime;
	private MyHandler mHandler;
	/**
	 * False while a request is outstanding and true again once MyHandler handles any reply
	 * message. While it is false, list long-clicks and the add icons do nothing.
	 */
	private boolean mCanClick;
	
	/**
	 * Upper-cased text of the last search. httpCompleted uses its length, and whether it parses as
	 * an integer, to decide whether to open a single result directly.
	 */
	private String mInputCode = "";

	// 跳转方式
	private int mType;
	
	@Override
	public void init() {
		screenId = 200;
		
		// mType stays 0 when the intent has no extras. With a nonzero type, a single search result
		// is only listed, never opened directly.
		Bundle bd = getIntent().getExtras();
		if(bd != null){
			mType = bd.getInt("type");
		}
		
		this.setContentView(R.layout.searchstock_layout);
		mInput = (SoftInput) findViewById(R.id.softInput);
		mInput.setActivity(this);
		mListView = (ListView) findViewById(R.id.searchstock_listview);
		mTextView = (TextView) findViewById(R.id.searchstock_tx);
		
		mImageView = (ImageView)findViewById(R.id.searchstock_cancel);
		// The clear icon starts hidden; process() shows it for non-empty input and hides it for
		// empty input.
		mImageView.setVisibility(View.GONE);
		mImageView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				temp = "";
				mInput.setText(temp);
			}
		});
		// The watcher does no searching itself, so a burst of keystrokes results in one request
		// from update() rather than one per key.
		mInput.addTextChangedListener(new TextWatcher() {

			@Override
			public void afterTextChanged(Editable s) {
				Log.w(TAG, "afterTextChanged");
				onKeyDown = true;
				mLastSearchTime = System.currentTimeMillis();
				Log.w(TAG, "mLastSearchTime = " + mLastSearchTime);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				Log.w(TAG, "beforeTextChanged");
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				Log.w(TAG, "onTextChanged");
				temp = s;
			}
		});
		
		mListView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(hasFocus){
					initToast("选中长按加入自选");
				}
			}
		});
		
		mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Until a reply has been handled, the arrays may be missing or out of step with
				// the list, so long-clicks are swallowed.
				if (!mCanClick) {
					return true;
				}
				// The cap is checked first. At 100 or more stocks nothing is added and the toast
				// reports the current count; at exactly 100 it says 100.
				if (Globe.vecFreeStock.size() >= 100) {
					initToast("您的自选股最多为100个，您目前选择的最大数量为"
							+Globe.vecFreeStock.size()+",再次添加需删除已保存的股票！");
				} else {
					// Only a true result from addFreeStock leads to saving, marking the row and
					// refreshing the list.
					if (Functions.addFreeStock(realCodes[position])) {
						Functions.saveFreeStock();
						isMineStock[position] = true;
						// With at least two entries in Globe.ViewContainer, the element at size-2
						// is checked; if it is a StockMineListScreen, it is told to refresh its
						// stocks.
						int size = Globe.ViewContainer.size();
						if(size>=2){
							WindowsManager win = (WindowsManager)Globe.ViewContainer.elementAt(size-2);
							if(win != null && win instanceof StockMineListScreen){
								((StockMineListScreen)win).setRefreshStock(true);
							}
						}
						adapter.notifyDataSetChanged();
					}
				}
				return true;
			}
		});

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// The keyboard is hidden before switching to the minute screen.
				InputMethodManager mImm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				mImm.hideSoftInputFromWindow(mInput.getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
				// 跳转到分时图
				goToMinute(arg2);
			}
		});
		
		// Touching the list closes the custom SoftInput and the system keyboard. Returning false
		// lets the list still handle the touch for scrolling and clicks.
		mListView.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				mInput.swipeDown();
				mInput.hiddenSystemKeyboard();
				return false;
			}
		});

		sendLaterStockList();
		// mHandler is bound to the looper of the thread running init, so handleMessage and all
		// adapter changes run on that thread.
		Looper looper = Looper.myLooper();
		mHandler = new MyHandler(looper);
	}
	
	/**
	 * Non-empty input switches the header to the results string, shows the clear icon and sends a
	 * search; "MAX911" opens ScrectScreen instead of searching. Empty input restores the
	 * recent-list header. The recent list is re-requested only when the header actually changes,
	 * so repeated empty states send no duplicate request.
	 */
	public void process() {
		Log.w(TAG, "process");
		if (temp.length() > 0) {
			if(!mTextView.getText().equals(getString(R.string.cxjg))){
				mTextView.setText(getString(R.string.cxjg));
			}
			if(mImageView.getVisibility() == View.GONE){
				mImageView.setVisibility(View.VISIBLE);
			}
			if (temp.toString().equals("03")) {
				send(SHZS);
			} else if (temp.toString().equals("04")) {
				send(SZZS);
			} else if(temp.toString().equals("MAX911")){	//进入隐藏的IP设置页面
				changeTo(ScrectScreen.class);
			} else {
				send(temp.toString());
			}
		} else {
			if(!mTextView.getText().equals(getString(R.string.zxll))){
				mTextView.setText(getString(R.string.zxll));
				sendLaterStockList();
			}
			if(mImageView.getVisibility() == View.VISIBLE){
				mImageView.setVisibility(View.GONE);
			}
		}
	}

	/** 发送协议:请求最近浏览的股票列表 */
	public void sendLaterStockList() {
		// Clicks stay disabled until MyHandler gets the reply message.
		mCanClick = false;
		StructRequest output = new StructRequest(2955);
		// The body is the short 106, requestType and the whole Globe.vecLaterStock vector.
		// sendRequest gets true here and false for searches.
		output.writeShort(106);
		output.writeShort(requestType);
		output.writeVector(Globe.vecLaterStock);
		Request request = new Request(output, screenId);
		sendRequest(request, true);
	}

	public void send(String code) {
		
		mCanClick = false;
		StructRequest output = new StructRequest(2939);
		// The code is stored upper-cased, so "abc" is sent and remembered as "ABC".
		mInputCode = code.toUpperCase();
		output.writeString(mInputCode);
		Request request = new Request(output, screenId);
		sendRequest(request, false);
	}

	public void onConfigurationChanged(Configuration config) {
		// 处理屏幕方向的切换
		super.onConfigurationChanged(config);
		// After a rotation the input view is rebuilt by updateInputView and closed on both sides
		// of the rebuild.
		mInput.handleClose();
		mInput.updateInputView();
		mInput.handleClose();
	}

	@Override
	public void update() {
		if (onKeyDown) {
			long now = System.currentTimeMillis();
			Log.w(TAG, "onKeyDown " + now);
			// Example: with the last edit at t=1000 ms, a call at 1400 does nothing, while a call
			// at 1500 clears onKeyDown and runs process() once.
			if (now >= mLastSearchTime + 500) {
				onKeyDown = false;
				process();
			}
		}
	}

	@Override
	public void clean() {

	}

	@Override
	public void destroy() {

	}

	@Override
	public void onCreateOptionMenu(Menu menu) {
	}

	@Override
	public void onOptionMenuSelect(int id) {
	}

	/**
	 * A response can carry several typed blocks, checked in the order 2955, 2943, 2939. The 2943
	 * and 2939 branches post their own message and return. A 2955 block instead falls through to
	 * the final message.
	 */
	@Override
	public void httpCompleted(Response resp) {
		try {
			byte[] tmp;

			// 最近浏览
			tmp = resp.getData(2955);
			if (tmp != null) {
				StructResponse in = new StructResponse(tmp);
				// Three leading shorts are skipped; the fourth is the row count.
				in.readShort();
				in.readShort();
				in.readShort();
				int count = in.readShort();

				realCodes = new String[count];
				codes = new String[count];
				names = new String[count];
				isMineStock = new boolean[count];

				// rank reverses the fill order through |i-rank|. With screenId 1110 and count 3,
				// i=0,1,2 fill slots 2,1,0; with rank 0 the order is kept.
				int rank = 0;
				// 该页面下数据按逆序存放
				if (screenId == 1110) {
					rank = count - 1;
				}

				for (int i = 0; i < count; i++) {
					realCodes[Math.abs(i - rank)] = in.readString();
					names[Math.abs(i - rank)] = in.readString();
					// Two bytes and six ints after each name are read only to reach the next row.
					in.readByte();
					in.readByte();
					in.readInt();
					in.readInt();
					in.readInt();
					in.readInt();
					in.readInt();
					in.readInt();
					// 是否是自选股，与查询的数组相对应
					isMineStock[Math.abs(i - rank)] = Functions
							.existFreeStock(realCodes[Math.abs(i - rank)]);
					codes[Math.abs(i - rank)] = Functions
							.getRealCode(realCodes[Math.abs(i - rank)]);
				}
				
				// what=1 makes MyHandler bind the new arrays before the message posted at the end
				// re-enables clicks again.
				Message msg = Message.obtain(mHandler, 1);
				mHandler.sendMessage(msg);
			}

			// StockList 股票库
			tmp = resp.getData(2943);
			if (tmp != null) {
				StructResponse in = new StructResponse(tmp);
				// Rows are read into temporary arrays of the reported count, then copied into
				// arrays sized by index, the number of rows kept.
				int count = in.readShort();
				String[] tmp_names = new String[count];
				String[] tmp_codes = new String[count];
				String[] tmp_realCodes = new String[count];
				boolean[] tmp_isMineStock = new boolean[count];
				int index = 0;

				for (int i = 0; i < count; i++) {
					String code = in.readString();
					String name = in.readString();
					in.readByte();
					boolean canAdd = true;
					if (canAdd) {
						tmp_realCodes[index] = code;
						tmp_names[index] = name;
						tmp_codes[index] = Functions
								.getRealCode(tmp_realCodes[index]);
						tmp_isMineStock[index] = Functions
								.existFreeStock(tmp_realCodes[index]);
						index++;
					}
				}
				names = new String[index];
				codes = new String[index];
				realCodes = new String[index];
				isMineStock = new boolean[index];
				System.arraycopy(tmp_names, 0, names, 0, index);
				System.arraycopy(tmp_codes, 0, codes, 0, index);
				System.arraycopy(tmp_realCodes, 0, realCodes, 0, index);
				System.arraycopy(tmp_isMineStock, 0, isMineStock, 0, index);
				
				Message msg = Message.obtain(mHandler, 1);
				mHandler.sendMessage(msg);
				return;
			}

			// Search
			tmp = resp.getData(2939);
			if (tmp != null) {
				// An empty search block means no match. what=2 only re-enables clicks, and the
				// list keeps its previous contents.
				if (tmp.length == 0) {
					Message msg = Message.obtain(mHandler, 2);
					mHandler.sendMessage(msg);
					return;
				} else {
					StructResponse in = new StructResponse(tmp);
					String code = in.readString();
					String name = in.readString();
					// A non-empty block holds one code and name, which replace the whole list.
					names = new String[1];
					codes = new String[1];
					realCodes = new String[1];
					isMineStock = new boolean[1];
					names[0] = name;
					realCodes[0] = code;
					codes[0] = Functions.getRealCode(code);
					isMineStock[0] = Functions.existFreeStock(code);
					if(mType != 0){
						Message msg = Message.obtain(mHandler, 1);
						mHandler.sendMessage(msg);
						return;
					}else{
						try {
							// With mType 0, a result opens directly only when the input is longer
							// than four characters and parses as an int. "600000" posts what=2 and
							// calls goToMinute(0). "600" is too short and "ABCDE" throws
							// NumberFormatException, so both are just listed with what=1; for
							// "ABCDE", what=2 is posted first.
							if(mInputCode.length() <=4){
								Message msg = Message.obtain(mHandler, 1);
								mHandler.sendMessage(msg);
							}else{
								Message msg = Message.obtain(mHandler, 2);
								mHandler.sendMessage(msg);
								//判断是否为数字串
								Integer.parseInt(mInputCode);
								goToMinute(0);
							}
						} catch (Exception e) {
						//输入的字符串不为数字串
							Message msg = Message.obtain(mHandler, 1);
							mHandler.sendMessage(msg);
						}
					}
				}
			}
		} catch (Exception e) {
			return;
		}
		// Reached after a 2955 response. A failed parse returns above and leaves clicks disabled.
		Message msg = Message.obtain(mHandler, 2);
		mHandler.sendMessage(msg);
	}

	/**
	 * what=1 builds the adapter on first use and refreshes it afterwards. Every message, whatever
	 * its what value, sets mCanClick.
	 */
	class MyHandler extends Handler {

		public MyHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				if (adapter == null) {
					adapter = new SearchAdapter(codes, names, isMineStock);
					mListView.setAdapter(adapter);
				} else {
					adapter.refresh(codes, names, isMineStock);
				}
				mCanClick = true;
			} else {
				mCanClick = true;
			}
		}
	}

	/**
	 * Ignores a null list or an out-of-range index. Otherwise it publishes the chosen code, name
	 * and index in Globe, with a new array holding every code, then switches to MinuteScreen. For
	 * example, choosing row 2 of 5 sets stockCodeArrayIndex to 2 and stockCodeArray to a 5-element
	 * array.
	 */
	public void goToMinute(int id) {
		String[] codes = realCodes;
		if (codes == null) {
			return;
		}
		int len = codes.length;
		if (id < 0 || id >= len) {
			return;
		}
		Globe.stockCode = codes[id];
		Globe.stockName = names[id];
		Globe.stockCodeArrayIndex = id;

		Globe.stockCodeArray = new String[len];
		System.arraycopy(codes, 0, Globe.stockCodeArray, 0, len);
		changeTo(MinuteScreen.class);
		MinuteScreen.getOtherInstance(this);
	}

	public void httpException(Exception e) {
		httpException();
	}

	/**
	 * Keeps the arrays it is given rather than copies. A long-click write to the screen's
	 * isMineStock therefore shows up here, since both refer to the same array.
	 */
	class SearchAdapter extends BaseAdapter {

		private LayoutInflater mInflater;
		private String[] mCodesList;
		private String[] mNameList;
		private boolean[] isMine;

		public SearchAdapter(String[] tmCodes, String[] tmNames, boolean[] tmIsMine) {
			this.mCodesList = tmCodes;
			this.mNameList = tmNames;
			this.isMine = tmIsMine;
			mInflater = LayoutInflater.from(SearchStockScreen.this);
		}

		public int getCount() {
			return mCodesList.length;
		}

		public Object getItem(int position) {
			return mCodesList[position];
		}

		public boolean getIsMine(int position) {
			return isMine[position];
		}

		public long getItemId(int position) {
			return position;
		}

		public void setisMineStock(int position, boolean f) {
			isMine[position] = f;
		}

		/**
		 * Swaps in new arrays and sends both the changed and the invalidated notices so the list
		 * rebuilds its rows.
		 */
		public void refresh(String[] tmCodes, String[] tmNames, boolean[] tmIsMine) {
			this.mCodesList = tmCodes;
			this.mNameList = tmNames;
			this.isMine = tmIsMine;
			SearchAdapter.this.notifyDataSetChanged();
			SearchAdapter.this.notifyDataSetInvalidated();
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			final ViewHolder holder;
			// Rows are recycled: a row is inflated and its views cached in a ViewHolder tag only
			// when convertView is null.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.listview_ele_4, null);
				holder = new ViewHolder();
				holder.tv1 = (TextView) convertView
						.findViewById(R.id.listele4_tx01);
				holder.tv2 = (TextView) convertView
						.findViewById(R.id.listele4_tx02);
				holder.tv3 = (TextView) convertView
						.findViewById(R.id.listele4_tx03);
				holder.btnadd = (ImageView) convertView
						.findViewById(R.id.listele4_add);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.tv1.setText(mCodesList[position]);
			holder.tv2.setText(mNameList[position]);
			holder.tv1.setTextSize(Globe.stockPondFontNormal);
			holder.tv2.setTextSize(Globe.stockPondFontNormal);
			if (isMine[position]) { // 已添加
				holder.btnadd.setVisibility(View.GONE);
				holder.tv3.setVisibility(View.VISIBLE);
				holder.tv3.setText(getString(R.string.alreadyadd));
				holder.tv3.setTextSize(Globe.stockPondFontSmall);
			} else { // 可添加
				holder.btnadd.setVisibility(View.VISIBLE);
				holder.tv3.setVisibility(View.GONE);
			}
			// A new listener is set on every bind so that it captures the current position. It
			// indexes the screen's realCodes, not mCodesList. If addFreeStock fails while 100 or
			// more stocks are saved, WarnActivity starts with the extra type 32.
			holder.btnadd.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (mCanClick) {
						if (Functions.addFreeStock(realCodes[position])) {
							Functions.saveFreeStock();
							isMine[position] = true;
							notifyDataSetChanged();
						} else {
							if (Globe.vecFreeStock.size() >= 100) {
								Bundle bd = new Bundle();
								bd.putInt("type", 32);
								Intent intent = new Intent();
								intent.putExtras(bd);
								intent.setClass(SearchStockScreen.this,
										WarnActivity.class);
								startActivity(intent);
							}
						}
					}
				}
			});
			return convertView;
		}

		class ViewHolder {
			TextView tv1;
			TextView tv2;
			TextView tv3;
			ImageView btnadd;
		}
	}

	/**
	 * Back and camera both finish the screen, clearing Globe.isSoft first if it is set. Down-arrow
	 * and L move focus to the list, whose focus listener shows the long-press hint. Every key
	 * returns false.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
		case KeyEvent.KEYCODE_CAMERA:
			if (!Globe.isSoft) {
				finish();
			} else {
				Globe.isSoft = false;
				finish();
			}
			break;
		case KeyEvent.KEYCODE_DPAD_DOWN:
		case KeyEvent.KEYCODE_L:
			if (mListView != null) {
				mListView.requestFocus();
			}
			break;
		default:
			break;
		}
		return false;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		return super.onKeyUp(keyCode, event);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Each resume re-requests the recent list and creates a new mHandler on the current
		// thread's looper.
		sendLaterStockList();
		Looper looper = Looper.myLooper();
		mHandler = new MyHandler(looper);
	}
}

/*
 * Shows a stock table of a late-session "energy" value and a match win rate over a chosen number
 * of days, for either the user's self-selected stocks or all SH/SZ stocks. In self mode the whole
 * list is loaded in one request and sorted on the device; in all mode the server sorts and pages
 * the rows by start position. Startup fetches the reminder-bound stocks and the bound time; the
 * time reply triggers the first load through refresh(). Each data reply (Gson-parsed WPDNResult
 * rows) fills stockCodeList and wpdnResults, then a binary 0x0bae quote request follows. Its reply
 * builds TableRow2 rows that combine quote fields with the energy and rate values. A Handler
 * repeats the data request every 15 seconds while the screen is resumed, and tapping column 0
 * turns a push reminder on or off.
 */
package com.android.dazhihui.ui.screen;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.TokenManager;
import com.android.dazhihui.network.NetworkConfig;
import com.android.dazhihui.network.packet.HttpRequest2;
import com.android.dazhihui.network.packet.PacketReader;
import com.android.dazhihui.network.packet.PacketWriter;
import com.android.dazhihui.network.packet.ProtocolPacket;
import com.android.dazhihui.network.packet.RawResponse;
import com.android.dazhihui.network.packet.Request2;
import com.android.dazhihui.network.packet.Response2;
import com.android.dazhihui.network.packet.ResponsePacket;
import com.android.dazhihui.ui.controller.ConfigController;
import com.android.dazhihui.ui.model.stock.MarketVo;
import com.android.dazhihui.ui.model.stock.SelfSelectedStockManager;
import com.android.dazhihui.ui.model.stock.Stock2990Vo;
import com.android.dazhihui.ui.model.stock.StockVo;
import com.android.dazhihui.ui.model.stock.WPDNResult;
import com.android.dazhihui.ui.screen.stock.PlateListScreen;
import com.android.dazhihui.ui.widget.BaseDialog;
import com.android.dazhihui.ui.widget.DzhHeader;
import com.android.dazhihui.ui.widget.FixedPopupWindow;
import com.android.dazhihui.ui.widget.TableLayoutGroup;
import com.android.dazhihui.ui.widget.ToastMaker;
import com.android.dazhihui.util.BaseFuction;
import com.android.dazhihui.util.Drawer;
import com.android.dazhihui.util.Functions;
import com.android.dazhihui.util.LinkageJumpUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tencent.im.utils.TimeUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity serves as its own header callback. It is also the listener for every HTTP and
 * packet request it sends, so all replies come back through handleResponse, handleTimeout and
 * netException.
 */
public class WPDNActivity extends BaseActivity implements DzhHeader.OnChildClickListener, DzhHeader.OnHeaderCallback {
	private DzhHeader mDzhHeader;
	private TableLayoutGroup mTableLayout;
	private TextView tip_text;
	private TextView self_stocks; // 自选股
	private TextView all_stocks; // 全部股票
	/**
	 * Shared by the reminder popup and the day popup. Each show replaces it, and the dismiss
	 * handlers act on whichever popup is current.
	 */
	FixedPopupWindow mPopupWindow;
	private ImageView warning_image; //警告图标
	private View bottom_btn_layout;
	private View time_layout;
	private View root_view;
	private TimeAdapter mTimeAdapter;
	/**
	 * A new adapter is built each time the day popup opens. That popup's OK button reads the
	 * chosen index from it.
	 */
	DayAdapter mDayAdapter;
	/**
	 * The on and off switch bitmaps are drawn into column 0, scaled into an imageWidth by
	 * imageHeight rectangle centred in the cell.
	 */
	private Bitmap imageOn;
	private Bitmap imageOff;
	private Bitmap mRightImage; //右边箭头图片
	private int imageWidth;
	private int imageHeight;
	/**
	 * The indexes match the slots chosen by initDefaultTime. Replacing "点" with ":" gives the
	 * stored form, for example "14:45".
	 */
	private static final String[] TIME_LIST = new String[]{
		"14点30",
		"14点35",
		"14点40",
		"14点45",
		"14点50",
		"14点55"
	};
	/**
	 * The order matches mDaySelected values 0 to 4 and the RateLast5 to RateLast60 fields and sort
	 * keys.
	 */
	private static final String[] DAY_LIST = new String[] {
		"5日",
		"10日",
		"20日",
		"30日",
		"60日"
	};

	public static final int SELF_STOCK_MAX = 50;

	/**
	 * Index into headers of the column being sorted. The default 2 is the energy column.
	 */
	private int mSelectedCol = 2; //当前排序的列
	/**
	 * In self mode this holds the rows in sorted order. It is handed to the table as a whole.
	 */
	private List<TableLayoutGroup.TableRow2> mDataList = new LinkedList<TableLayoutGroup.TableRow2>();
	/**
	 * Its length sets the number of cells in every row. Entry 3 is rewritten by updateHeader to
	 * show the chosen day count.
	 */
	private String[] headers = { "匹配提醒", "股票名称", "尾盘动能", "30日匹配胜率", "涨幅%", "最新", "换手%", "成交额","成交量","总市值" };
	/**
	 * All four boolean arrays are indexed by column, like headers. Only columns 2 and 3 can be
	 * sorted.
	 */
	boolean[] columnClickArray = {false, false, true, true, false, false, false, false, false, false}; //每列是否可点击排序
	boolean[] columnDrawable = {true, true, false, false, false, false, false, false, false, false}; //表头列点击标示开启
	boolean[] contentColumnClickArray = {true, false, false, false, false, false, false, false, false, false}; //内容列点击标示开启
	boolean[] columnRightImage = {false, false, false, true, false, false, false, false, false, false};//表头需要显示右侧小箭头
	/**
	 * Index 0 to 4 into DAY_LIST. It picks the rate header text, the server sort key and which
	 * RateLast field fills column 3.
	 */
	private int mDaySelected = 2; //默认第3项，20日匹配胜率
	/**
	 * The server URL receives the opposite value as its desc parameter, so false here sends
	 * desc=true.
	 */
	private boolean sortType = false; //当前表头的排序方式,false为降序，true为升序
	private  final int REQUEST_LENGTH = 30; //每次请求的长度 
	/**
	 * Written as the int request type in each quote packet. The reply is decoded only when its
	 * type equals this value.
	 */
	private static final int REQ_TYPE_MINESTOCK = 0x80011;
	private static final int REFRESH_PERIOD = 15000; //15秒自动刷新时间
	/**
	 * A context that is not an Activity must start the screen with FLAG_ACTIVITY_NEW_TASK, as
	 * Android requires.
	 */
	public static void start(Context context) {
		Intent intent = new Intent();
		if (!(context instanceof Activity))
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setClass(context, WPDNActivity.class);
		context.startActivity(intent);
	}
	@Override
	protected void init(Bundle savedInstanceState) {
		setContentView(R.layout.wpdn_activity);
		root_view = findViewById(R.id.root_view);
		time_layout = findViewById(R.id.time_layout); //时间选择布局
		tip_text = (TextView) findViewById(R.id.tip_text);
		bottom_btn_layout = findViewById(R.id.bottom_btn_layout);
		imageOn = BitmapFactory.decodeResource(getResources(), R.drawable.dzh_setting_switch_on);
		imageOff = BitmapFactory.decodeResource(getResources(), R.drawable.dzh_setting_switch_off);
		mRightImage = BitmapFactory.decodeResource(getResources(), R.drawable.wpdn_pop_image_down);
		warning_image = (ImageView) findViewById(R.id.warning_image);
		warning_image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showWPDNWarningDialog(WPDNActivity.this);
			}
		});
		self_stocks = (TextView) findViewById(R.id.self_stocks);
		self_stocks.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setSelfBtnSelect(true);
			}
		});
		all_stocks = (TextView) findViewById(R.id.all_stocks);
		all_stocks.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setSelfBtnSelect(false);
			}
		});
		imageWidth = getResources().getDimensionPixelOffset(R.dimen.dip50);
		imageHeight = getResources().getDimensionPixelOffset(R.dimen.dip30);
		mDzhHeader = (DzhHeader) findViewById(R.id.header);
		mDzhHeader.create(this, this);
		mTableLayout = (TableLayoutGroup) findViewById(R.id.table_Layout);
		float textSize = getResources().getDimension(R.dimen.dip17); //表格中文本的大小
		// The first header width is measured from the header text in the table's text size, so the
		// switch column fits its title.
		int firtHeaderWidth = BaseFuction.stringWidthWithSize("匹配提醒", textSize);
		mTableLayout.setFirstHeaderWidth(firtHeaderWidth);
		mTableLayout.setContinuousLoading(true); //设置分页的表格为滚动到底加载

		mTableLayout.setFirstColumnAlign(Paint.Align.CENTER); // 设置第一列的对齐方式
		mTableLayout.setColumnAlign(Paint.Align.CENTER);
		mTableLayout.setColumnClickable(columnClickArray);
		mTableLayout.setColumnDrawable(columnDrawable);
		mTableLayout.setDrawContentFirstColumn(true);
		updateHeader();
		mTableLayout.setFixedColumnSize(2);// 固定列数
		mTableLayout.setSelectedColumn(mSelectedCol, sortType); //设置排序的列
		mTableLayout.setmContentColumnClickArray(contentColumnClickArray);
		mTableLayout.setRightImage(mRightImage, columnRightImage);
		mTableLayout.setHeaderLeftRightPadding(getResources().getDimensionPixelOffset(R.dimen.dip10)); //设置左图标右内间距
		mTableLayout.setDrawRightArrow(true);
		// Pulling up resets the table and reloads from the top. Loading down passes the table's
		// page value as the start position and asks for REQUEST_NUM rows.
		mTableLayout.setOnLoadingListener(new TableLayoutGroup.OnLoadingListener() {
			@Override
			public void loadingUp() {
				refresh();
				mTableLayout.finishLoading();
			}
			
			@Override
			public void loadingDown(int page) {
				// 加载更多数据 刷新底部
				requestWPDNData(page, REQUEST_NUM);
				mTableLayout.finishLoading();
			}
		});
		// Records the visible window for the auto-refresh. For example, startPositon 20 with
		// verticalCount 35 gives a length of 15. Only all mode re-requests that range, because
		// self mode already holds its whole list.
		mTableLayout.setOnContentScrollChangeListener(new TableLayoutGroup.OnContentScrollChangeListener() {
			@Override
			public void onContentScrollChange(int startPositon, int verticalCount) {
				WPDNActivity.this.startPosition = startPositon;
				refreshLenth = verticalCount-startPositon;
				if(!selfBtnSelect){
					requestWPDNData(startPositon, refreshLenth);
				}
			}
		});
		// Only column 3's arrow opens the day picker. Column 2's arrow does nothing.
		mTableLayout.setHeaderRightImageClickListener(new TableLayoutGroup.OnHeaderRightImageClickListener() {
			@Override
			public void onHeaderRightImageClick(int column) {
				if(column==2){
				}else if(column==3){
					showDaySelectPop();
				}
			}
		});
		// Builds a StockVo for every row so the chart screen can page through the list. The
		// clicked row's index is found by identity. Codes starting with "BI" open the plate list
		// screen instead of the chart.
		mTableLayout.setOnTableLayoutClickListener(new TableLayoutGroup.OnTableLayoutClickListener() {
			@Override
			public void onTableRowClick(TableLayoutGroup.TableRow2 data, int row) {
				//进入股票列表
				List<TableLayoutGroup.TableRow2> dataModel = mTableLayout.getDataModel();
				Vector<StockVo> vos = new Vector<StockVo>();
				int position = 0;
				for (int i = 0; i < dataModel.size(); i++) {
					TableLayoutGroup.TableRow2 tableRow = dataModel.get(i);
					if (tableRow == data)
						position = i;
					vos.add(new StockVo(tableRow.name, (String) tableRow.values[0], tableRow.type, tableRow.loanable));
				}

				Bundle bundle = new Bundle();
				StockVo stockVo = vos.get(position);

				//判断是否板块
				if(!TextUtils.isEmpty(stockVo.getCode()) && stockVo.getCode().startsWith("BI")){
					MarketVo marketVo = new MarketVo(stockVo.getName(), false, false, -1);
					bundle.putString("code", stockVo.getCode());
					bundle.putParcelable("market_vo", marketVo);
					Intent intent = new Intent();
					intent.putExtras(bundle);
					intent.setClass(WPDNActivity.this, PlateListScreen.class);
					WPDNActivity.this.startActivity(intent);
				}else {
					bundle.putParcelable("stock_vo", stockVo);
					LinkageJumpUtil.gotoStockChart(WPDNActivity.this, vos, position, bundle);
				}
			}
			
			@Override
			public void onTableHeaderClick(int col) {
				//点击排序
				if (col == 3) {
					if (mDaySelected == 0) {
						orderby = "RateLast5";
					} else if (mDaySelected == 1) {
						orderby = "RateLast10";
					} else if (mDaySelected == 2) {
						orderby = "RateLast20";
					} else if (mDaySelected == 3) {
						orderby = "RateLast30";
					} else if (mDaySelected == 4) {
						orderby = "RateLast60";
					}
				} else if (col == 2) {
					orderby = "EnergyValue";
				}
				if (mSelectedCol != col) {
					mSelectedCol = col;
				} else {
					if(sortType){
						sortType = false;
					}else{
						sortType = true;
					}
				}

				mTableLayout.setSelectedColumn(mSelectedCol, sortType);
				onClickSortData();
			}
			
			@Override
			public void onTablePlateClick(TableLayoutGroup.TableRow2 data) { //板块的处理
			}

			@Override
			public void onTableColumnClick(TableLayoutGroup.TableRow2 row, int index, int colum) {
				//对点击的内容进行处理
				if(colum==0){
					String setp;
					setp = APPEND_BIND_STOCK;
					if(row.cells[2].equals("--")){
						//提示一个弹出框
						showTipWarningDialog();
					}else {
						if ("1".equals(row.cells[0])) {
							//关闭提醒
							setp = REMOVE_BIND_STOCK;
							bindStockRequest(setp, row.code);
						} else {
							//打开提醒
							setp = APPEND_BIND_STOCK;
							showOpenTipPop(setp, row);
						}
					}

				}
			}
		});
		// Column 1 values have the form "name#code" and are drawn as a name over a code. Column 0
		// draws the on or off bitmap centred in the cell: a cell from 0 to 100 with imageWidth 50
		// gives an image from 25 to 75 horizontally. Other columns fall through to the table's own
		// drawing.
		mTableLayout.setOnDrawContentCellCallBack(new TableLayoutGroup.DrawContentCellCallBack() {
			@Override
			public void onDrawContentCell(Canvas canvas, Paint paint, Rect contentRect, String val, int outSideI, TableLayoutGroup.TableRow2 rowData, int column) {
				//自定义股票显示名称和代码显示列
				canvas.save();

				if(column==1&&val.contains("#")){
					String[] nameAndCode = val.split("#");
					String name = nameAndCode[0];
					String code = nameAndCode[1];
					if (name == null) {
						return;
					}

					if (code == null) {
						code = "--";
					}

					// A literal "null" code string is shown as blank.
					if (code.equals("null")) {
						code = "";
					}

					int nameColor = 0xFF3B85FE;
					int nameBlackColor = getResources().getColor(R.color.theme_black_stock_name);
					int codeColor = getResources().getColor(R.color.theme_black_stock_code);
					// Names of self-selected stocks use the blue nameColor; other stocks use the
					// theme's name colour. The white scheme changes both.
					if(mLookFace == ColorScheme.WHITE){
						nameColor = 0xFF286DF7;
						codeColor = getResources().getColor(R.color.theme_black_stock_code);
						nameBlackColor = getResources().getColor(R.color.theme_white_stock_name);
					}

					if(rowData.selfStock){
						mTableLayout.paintCell(canvas, name, code, contentRect.left, contentRect.top,contentRect.right - contentRect.left, Paint.Align.LEFT, nameColor, codeColor,rowData);
					} else {
						mTableLayout.paintCell(canvas, name, code, contentRect.left, contentRect.top,contentRect.right - contentRect.left, Paint.Align.LEFT, nameBlackColor, codeColor,rowData);
					}
				} else if(column==0){
					//提醒列进行处理
					Rect image = new Rect(contentRect.left+(contentRect.right-contentRect.left)/2-imageWidth/2 , contentRect.top + (contentRect.bottom - contentRect.top)/2 - imageHeight/2,
							contentRect.left+(contentRect.right-contentRect.left)/2 + imageWidth/2, contentRect.top + (contentRect.bottom - contentRect.top)/2 + imageHeight/2);
					if("1".equals(val)){
						canvas.drawBitmap(imageOn, null, image, paint);
					}else {
						canvas.drawBitmap(imageOff, null, image, paint);
					}

				}
				
				canvas.restore();
			}
		});
		self_stocks.setSelected(true);
		all_stocks.setSelected(false);
		bindStockRequest(GET_BIND_STOCK, ""); //请求绑定的股票列表
		requestWPDNTime(GET_BIND_TIME, ""); //请求绑定的时间
	}

	/**
	 * Rewrites headers[3] and pushes the whole array to the table. A value outside 0 to 4 leaves
	 * the previous text in place.
	 */
	private void updateHeader() {
		//根据选择进行动态改变
		switch (mDaySelected) {
		case 0:
			headers[3] = "5日匹配胜率";
			break;
		case 1:
			headers[3] = "10日匹配胜率";
			break;
		case 2:
			headers[3] = "20日匹配胜率";
			break;
		case 3:
			headers[3] = "30日匹配胜率";
			break;
		case 4:
			headers[3] = "60日匹配胜率";
			break;
		}
		mTableLayout.setHeaderColumn(headers);
	}

	public void showWPDNWarningDialog(Activity activity) {
		BaseDialog dialog = new BaseDialog();
		if (!TextUtils.isEmpty("风险提示"))
			dialog.setTitle("风险提示");
		dialog.setContent("匹配率越高，模拟走势与实际走势相一致的概率越大。模拟走势是由系统自动计算而成，并不代表任何走势预测，更不代表任何操作上的投资建议。");
		dialog.setCancel("知道了", null);
		dialog.show(activity);
	}
	public void showTipWarningDialog() {
		BaseDialog dialog = new BaseDialog();
		if (!TextUtils.isEmpty("提示"))
			dialog.setTitle("提示");
		dialog.setContent("这支股票现在还没有尾盘动能值哦，请稍后再试。");
		dialog.setCancel("知道了", null);
		dialog.show(this);
	}

	/**
	 * Picks the latest TIME_LIST slot that is not after the current time. For example, 14:47 reads
	 * as 1447, which gives index 3, "14:45". Any time before 14:35, including the morning, gives
	 * index 0, "14:30".
	 */
	private void initDefaultTime(){
		int nowTime = Integer.parseInt(TimeUtil.getNowDateTime("HHmm"));
		int defaultTime = 0;
		if(nowTime >= 1455){ //14:55
			defaultTime = 5;
		}else if(nowTime <1455 && nowTime >= 1450){ //14:50
			defaultTime = 4;
		}else if(nowTime <1450 && nowTime >= 1445){ //14:45
			defaultTime = 3;
		}else if(nowTime <1445 && nowTime >= 1440){ //14:40
			defaultTime = 2;
		}else if(nowTime <1440 && nowTime >= 1435){ //14:35
			defaultTime = 1;
		}
		mLocalBindTime = TIME_LIST[defaultTime].replace("点",":");
	}

	/**
	 * The XOR is true only when the mode actually changes, so only a real switch reloads. The
	 * button highlight is set on every call.
	 */
	private void setSelfBtnSelect(boolean flag) {
		if(selfBtnSelect^flag){
			selfBtnSelect = flag;
			refresh();
		}
		if(flag){
			self_stocks.setSelected(true);
			all_stocks.setSelected(false);
		}else {
			self_stocks.setSelected(false);
			all_stocks.setSelected(true);
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
		mAutoRefreshHandler.removeMessages(0);
		Message message = new Message();
		message.what = 0;
		message.arg1 = startPosition;
		message.arg2 = refreshLenth;
		mAutoRefreshHandler.sendMessageDelayed(message, REFRESH_PERIOD);
	}
	@Override
	protected void onPause() {
		super.onPause();
		mAutoRefreshHandler.removeMessages(0);
	}
	/**
	 * Each reply is routed by comparing the request against these fields by identity. Sending a
	 * new request overwrites the field, so only the latest request of each kind is matched.
	 */
	HttpRequest2 bindStockRequest;
	/**
	 * "get" is used for both stock and time lookups. The two are kept apart by busiType, 6662 for
	 * stocks and 6661 for time.
	 */
	String GET_BIND_STOCK = "get";
	String APPEND_BIND_STOCK="appendstock";
	String REMOVE_BIND_STOCK = "removestock";
	String GET_BIND_TIME="get";
	String SET_BIND_TIME="set";
	/**
	 * mLocalBindTime holds an "HH:mm" slot from TIME_LIST. mServerBindTime holds the server's
	 * stored value; while it is empty, the server has no time on record.
	 */
	String mLocalBindTime;
	String mServerBindTime;
	/**
	 * Needs a logged-in token and shows a toast otherwise. Before the first append, if the server
	 * has no time, the local default is pushed with a "set" call. The method name and code are
	 * attached to the request; handleResponse reads the tag back as a String[] of method and code.
	 */
	private void bindStockRequest(String methodName, String busiParam) {
		final String token = TokenManager.getInstance().getToken();
		if (token.equals(TokenManager.NOT_LOGGED_IN_TOKEN)) {
			ToastMaker.showToast(this, "登录异常，请重新登录！");
			return;
		}
		//请求时间,第一次打开功能时，如果用户没有记录过尾盘动能的开关信息，需调用该接口把本地时间同步到服务器
		if(APPEND_BIND_STOCK.equals(methodName) && TextUtils.isEmpty(mServerBindTime)) {
			if (TextUtils.isEmpty(mLocalBindTime)) {
				initDefaultTime();
			}
			requestWPDNTime(SET_BIND_TIME, mLocalBindTime);
		}

		bindStockRequest = new HttpRequest2();
		bindStockRequest.setHost(NetworkConfig.tradeUrl);
		bindStockRequest.setMethodPost();
		bindStockRequest.setUrl("application/json");
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("appId", "");
			jsonObject.put("token", token);
			JSONObject reqData = new JSONObject();
			reqData.put("methodName", methodName);
			reqData.put("busiType", "6662");
			reqData.put("busiParam", busiParam);
			jsonObject.put("reqData", reqData);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String body = jsonObject.toString();
		bindStockRequest.setBody(body.getBytes());
		bindStockRequest.setParams(new String[]{methodName, busiParam});
		bindStockRequest.setListener(WPDNActivity.this);
		sendRequest(bindStockRequest);
	}
	HttpRequest2 wpdnTimeRequest;
	/**
	 * Same JSON envelope as bindStockRequest, with busiType 6661. The method name is the tag, so
	 * the reply handler can tell a get from a set.
	 */
	private void requestWPDNTime(String methodName, String busiParam) {
		final String token = TokenManager.getInstance().getToken();
		if (token.equals(TokenManager.NOT_LOGGED_IN_TOKEN)) {
			ToastMaker.showToast(this, "登录异常，请重新登录！");
			return;
		}
		wpdnTimeRequest = new HttpRequest2();
		wpdnTimeRequest.setHost(NetworkConfig.tradeUrl);
		wpdnTimeRequest.setMethodPost();
		wpdnTimeRequest.setUrl("application/json");
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("appId", "");
			jsonObject.put("token", token);
			JSONObject reqData = new JSONObject();
			reqData.put("methodName", methodName);
			reqData.put("busiType", "6661");
			reqData.put("busiParam", busiParam);
			jsonObject.put("reqData", reqData);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String body = jsonObject.toString();
		wpdnTimeRequest.setBody(body.getBytes());
		wpdnTimeRequest.setTag(methodName);
		wpdnTimeRequest.setListener(WPDNActivity.this);
		sendRequest(wpdnTimeRequest);
	}
	/**
	 * The local startPosition shadows the field and is always 0. resetTableLayout also resets the
	 * field window, so the reload starts from the top.
	 */
	public void refresh() {
		int startPosition = 0;
		resetTableLayout();
		requestWPDNData(startPosition,REQUEST_NUM);
	}

	HttpRequest2 wpdnRequest;
	private int REQUEST_NUM = 20;
	/**
	 * The server sort key, either "EnergyValue" or one of the RateLastN fields chosen by
	 * mDaySelected.
	 */
	String orderby = "EnergyValue";
	//查询日期最新尾盘动能及30日胜率指标的列表数据
	String urlSelf = "/weipanmiracle/query?obj=%s&mincount=0&token=%s";
	private boolean selfBtnSelect = true;
	/**
	 * The start parameter is 1-based, so startPositon + 1 is sent. desc is the opposite of
	 * sortType.
	 */
	String urlAll = "/weipanmiracle/sort?market=SH,SZ&sub=0&orderby=%s&start=%d&count=%d&mincount=0&desc=%s&token=%s";
	/**
	 * Self mode joins the current self-selected codes, so [a, b, c] becomes "a,b,c", and requests
	 * the whole list with no tag. All mode requests one page and tags it with its start index, so
	 * the reply's rows land at that offset. Both branches restart the 15-second timer.
	 */
	private void requestWPDNData(int startPositon, int length) {
		if (selfBtnSelect) {
			//拼接自选股代码
			stockCodeList = SelfSelectedStockManager.getInstance().getSelfStockCodeVector();
			StringBuffer stockStrBuffer = new StringBuffer();
			for (int i = 0; i < stockCodeList.size(); i++) {
				stockStrBuffer.append(stockCodeList.get(i));
				if(i<stockCodeList.size()-1) {
					stockStrBuffer.append(",");//拼接多个股票
				}
			}
			wpdnRequest = new HttpRequest2();
			wpdnRequest.setHost(String.format("http://" + NetworkConfig.serverHost + urlSelf, stockStrBuffer.toString(),TokenManager.getInstance().getSessionToken()));
			wpdnRequest.setListener(WPDNActivity.this);
			sendRequest(wpdnRequest);

			//再发一个消息延时15秒执行
			mAutoRefreshHandler.removeMessages(0);
			mAutoRefreshHandler.sendEmptyMessageDelayed(0,REFRESH_PERIOD);

		} else {
			//尾盘动能匹配数据自动分页并且排序
			wpdnRequest = new HttpRequest2();
			wpdnRequest.setHost(String.format("http://" + NetworkConfig.serverHost + urlAll, orderby, startPositon + 1, length, sortType ? "false" : "true",TokenManager.getInstance().getSessionToken()));
			wpdnRequest.setListener(WPDNActivity.this);
			wpdnRequest.setTag(Integer.valueOf(startPositon));
			sendRequest(wpdnRequest);

			//再发一个消息延时15秒执行
			mAutoRefreshHandler.removeMessages(0);
			Message message = new Message();
			message.what = 0;
			// The timer carries the field window, not the arguments passed in, so a one-page load
			// does not become the window that is refreshed.
			message.arg1 = startPosition;
			message.arg2 = refreshLenth;
			mAutoRefreshHandler.sendMessageDelayed(message, REFRESH_PERIOD);
		}
	}
	/**
	 * Set by the scroll listener and reset to 0 and 20 by resetRefreshPosition.
	 */
	private int startPosition;
	private int refreshLenth = 20;
	/**
	 * Each message re-requests the window carried in arg1 and arg2, then schedules another message
	 * with the same window.
	 */
	Handler mAutoRefreshHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			int startPosition = msg.arg1;
			int refreshLenth = msg.arg2;
			requestWPDNData(startPosition,refreshLenth);//刷新数据
			//再发一个消息延时15秒执行
			Message message = new Message();
			message.what = 0;
			message.arg1 = startPosition;
			message.arg2 = refreshLenth;
			mAutoRefreshHandler.sendMessageDelayed(message, REFRESH_PERIOD);
		}
	};
	@Override
	protected void changeLookFace(ColorScheme mColorScheme) {
		super.changeLookFace(mColorScheme);
		switch (mColorScheme) {
		case WHITE:
			// 设置表格的样式
			if (mTableLayout != null) {
				mTableLayout.setBackgroundColor(getResources().getColor(R.color.theme_white_market_list_bg));
				mTableLayout.changeLookFace(mColorScheme);
			}
			root_view.setBackgroundColor(0xffe5e5e5);
			time_layout.setBackgroundColor(0xfff0f0f5);
			tip_text.setTextColor(0xff7f7f7f);
			bottom_btn_layout.setBackgroundColor(0xfff0f0f5);
			self_stocks.setTextColor(getResources().getColorStateList(R.color.wpdn_list_text_button_color));
			all_stocks.setTextColor(getResources().getColorStateList(R.color.wpdn_list_text_button_color));
			break;
		case BLACK:
			if (mTableLayout != null) {
				// 设置表格的样式
				mTableLayout.setBackgroundColor(getResources().getColor(R.color.theme_black_market_list_bg));
				mTableLayout.changeLookFace(mColorScheme);
			}
			root_view.setBackgroundColor(0xff000000);
			time_layout.setBackgroundColor(0xff10131a);
			tip_text.setTextColor(0xff7f7f7f);
			bottom_btn_layout.setBackgroundColor(0xff1f212d);
			self_stocks.setTextColor(getResources().getColorStateList(R.color.wpdn_list_text_button_color_black));
			all_stocks.setTextColor(getResources().getColorStateList(R.color.wpdn_list_text_button_color_black));
			break;
		}
		if (mDzhHeader != null) {
			mDzhHeader.changeLookFace(mColorScheme);
		}
	}
	/**
	 * In self mode this holds the self-selected codes. In all mode it holds server page results,
	 * with each index matching a table row.
	 */
	Vector<String> stockCodeList = new Vector<String>(); //当前最新的默认股票数组
	/**
	 * Splits the codes into packets of at most 50, so 120 codes give packets of 50, 50 and 20. A
	 * configured period of 0 falls back to 5 seconds. The request is registered for automatic
	 * repeating, and nothing is sent when the list is empty.
	 */
	public void requestOtherData() {
		if (mTableLayout == null || stockCodeList == null)
			return;
		int refreshPeriod = ConfigController.getInstance().getRefreshPeriod();
		if (refreshPeriod == 0)
			refreshPeriod = 5;
		setAutoRequestPeriod(refreshPeriod * 1000);
		if (stockCodeList.size() > 0) {
			// 组包
			List<PacketWriter> packets = new ArrayList<PacketWriter>();
			int num = 50; // 单次最大数
			int startNum = 0;
			while (true) {
				int endNum = startNum + num;
				// This is the last inclusive index. With startNum 100 and 120 codes, min(149, 119)
				// = 119.
				int size = Math.min(endNum - 1, stockCodeList.size() - 1);
				Vector<String> listCode = new Vector<String>();
				for (int j = startNum; j <= size; j++) {
					listCode.add(stockCodeList.get(j));
				}
				PacketWriter w = new PacketWriter(0x0bae);
				w.writeShort(0x006b);
				w.writeInt(mRequestType);
				w.addStringVector(listCode);
				packets.add(w);
				// 最后一组包
				if (endNum >= stockCodeList.size())
					break;
				startNum = endNum;
			}
			mRequest = new ProtocolPacket();
			mRequest.setScreenState(ProtocolPacket.ScreenState.BEFRORE_LOGIN);
			registRequestListener(mRequest);
			mRequest.setMessageList(packets);
			setAutoRequest(mRequest); // 添加到重复请求列表中
			sendRequest(mRequest);

		}
	}

	/**
	 * resetTableLayout sets this back to 0x80011.
	 */
	private int mRequestType = REQ_TYPE_MINESTOCK; // 默认请求类型
	ProtocolPacket mRequest;
	/**
	 * Codes whose reminder is on. A "get" reply fills it, and successful append or remove replies
	 * keep it current.
	 */
	ArrayList<String> bindStocks = new ArrayList<String>();
	/**
	 * Sends one packet covering [start, end), clipped to the list size. For example, start 20, end
	 * 40 and 35 codes give indexes 20 to 34. The start is the tag, so the reply refreshes rows
	 * from that position. A configured period of 0 falls back to 15 seconds here.
	 */
	public void requestOtherData(int startPositon, int endPosition) {
		if (mTableLayout == null || stockCodeList == null)
			return;
		int refreshPeriod = ConfigController.getInstance().getRefreshPeriod();
		if (refreshPeriod == 0)
			refreshPeriod = 15;
		setAutoRequestPeriod(refreshPeriod * 1000);
		if (stockCodeList.size() > 0) {
			// 组包
			List<PacketWriter> packets = new ArrayList<PacketWriter>();
			int endNum = Math.min(endPosition, stockCodeList.size());

			Vector<String> listCode = new Vector<String>();
			for (int j = startPositon; j < endNum; j++) {
				listCode.add(stockCodeList.get(j));
			}
			PacketWriter w = new PacketWriter(0x0bae);
			w.writeShort(0x006b);
			w.writeInt(mRequestType);
			w.addStringVector(listCode);
			packets.add(w);

			mRequest = new ProtocolPacket();
			mRequest.setScreenState(ProtocolPacket.ScreenState.BEFRORE_LOGIN);
			registRequestListener(mRequest);
			mRequest.setMessageList(packets);
			setAutoRequest(mRequest); // 添加到重复请求列表中
			mRequest.setTag(Integer.valueOf(startPositon));
			sendRequest(mRequest);
		}
	}

	/**
	 * Clears all rows, resets the sort to descending and reapplies the table settings. Continuous
	 * loading is off in self mode, because the whole list arrives in one request.
	 */
	private void resetTableLayout() {
		resetRefreshPosition();
		if (mTableLayout == null)
			return;
		mRequestType = 0x80011;
		mDataList.clear();
		mTableLayout.resetTableLayout();
		sortType = false; //点击切换上下方式
		mTableLayout.setColumnClickable(columnClickArray); // 开启排序功能
		updateHeader(); //更新表头
		if(selfBtnSelect){
			mTableLayout.setContinuousLoading(false);
		}else {
			mTableLayout.setContinuousLoading(true); //设置分页的表格为滚动到底加载
		}
		mTableLayout.setColumnDrawable(columnDrawable);
		mTableLayout.setmContentColumnClickArray(contentColumnClickArray);
		mTableLayout.setSelectedColumn(mSelectedCol, sortType); //设置排序的列
		mTableLayout.setRightImage(mRightImage, columnRightImage);
		mTableLayout.setHeaderLeftRightPadding(getResources().getDimensionPixelOffset(R.dimen.dip10)); //设置左图标右内间距
		mTableLayout.setDrawRightArrow(true);

	}

	/**
	 * 辅助函数，通过代码找到表格View的原始数据
	 * 
	 * @param code
	 *            证券代码
	 * @return 原始数据
	 */
	private TableLayoutGroup.TableRow2 getTableDataByCode(String code) {
		TableLayoutGroup.TableRow2 result = null;
		for (TableLayoutGroup.TableRow2 row : mDataList) {
			if (code.equals(row.values[0])) {
				result = row;
				break;
			}
		}
		if (result == null) {
			// 新建一个数据
			result = new TableLayoutGroup.TableRow2();
			result.values = new String[]
			{ code };
			String[] cells = new String[headers.length];
			int[] colors = new int[headers.length];
			result.cells = cells;
			result.colors = colors;

			mDataList.add(result);
		}
		Arrays.fill(result.cells, "--");
		Arrays.fill(result.colors, -1);
		return result;
	}
	/**
	 * In all mode this runs parallel to stockCodeList. In self mode the newest reply replaces it.
	 * It supplies the energy and rate cells and the price shown in the reminder popup.
	 */
	private ArrayList<WPDNResult> wpdnResults = new ArrayList<WPDNResult>();
	@Override
	public void handleResponse(Request2 requestPacket, Response2 responsePackage) {

		//网络请求默认数据
		if(responsePackage instanceof RawResponse) {
			if(wpdnRequest == requestPacket) {
				RawResponse response = (RawResponse) responsePackage;
				String s = new String(response.getData());
				try {
					JSONObject jsonObject = new JSONObject(s);
					String Qid = jsonObject.getString("Qid");
					int eCode = jsonObject.getInt("Err");
					// When Err is non-zero, self mode still requests quotes, so names and prices
					// appear with "--" energy values.
					if(eCode!=0){
						String errMsg = jsonObject.getString("Data");
						JSONObject errObject = new JSONObject(errMsg);
						int errorCode = errObject.getInt("code");
						if(selfBtnSelect){
							requestOtherData();
						}
						return;
					}
					JSONObject jsonObj = new JSONObject(s);
					JSONObject dataObj = jsonObj.getJSONObject("Data");
					if(dataObj == null){
						return;
					}

					JSONArray jsonArray = dataObj.optJSONArray("RepDataWeiPanMiracleOutput");

					boolean mIsLoadingDown = false;
					if (jsonArray != null && jsonArray.length() > 0) {
						Gson gson = new Gson();
						//Json的解析类对象
						ArrayList<WPDNResult> listResult = gson.fromJson(jsonArray.toString(), new TypeToken<ArrayList<WPDNResult>>() {
						}.getType());
						// The tag holds the page start. A page at 0 clears both lists so a new
						// sort starts fresh. Each item goes to position + i, overwriting or
						// appending: position 20 with 5 items and 22 entries overwrites 20 and 21
						// and appends 3.
						if(!selfBtnSelect) {
							mIsLoadingDown = true;
								int position = (int)requestPacket.getTag();
								if(position==0){
									stockCodeList.clear();
									wpdnResults.clear();
								}
								for (int i = 0; i < listResult.size(); i++) {
									int index  = position + i;
									if(index < stockCodeList.size()) {
										stockCodeList.set(index, listResult.get(i).Obj);
										wpdnResults.set(index, listResult.get(i));
									} else {
										stockCodeList.add(listResult.get(i).Obj);
										wpdnResults.add(listResult.get(i));
									}
								}
								//再批量请求数据
								requestOtherData(position,position+listResult.size());
						} else {
							//自选股的结果重新进行排序
							mDataList.clear();
							int selfStockCount = SelfSelectedStockManager.getInstance().getSelfStockVectorSize();
							Vector<String> selfStockCodeVector = SelfSelectedStockManager.getInstance().getSelfStockCodeVector();
							for(int i=0;i<selfStockCount;i++) {
								mIsLoadingDown = false;
								TableLayoutGroup.TableRow2 tableRow = getTableDataByCode(selfStockCodeVector.elementAt(i));
								String[] cells = tableRow.cells;
								int[] colors = tableRow.colors;
								cells[0] = "0"; //默认全部关闭
								if (bindStocks != null && bindStocks.size() > 0) {
									for (int p = 0; p < bindStocks.size(); p++) {
										if (bindStocks.get(p).equals(selfStockCodeVector.elementAt(i))) {
											cells[0] = "1";
											break;
										}
									}
								}
								if(cells[1].equals("--")) {
									cells[1] = "--"+"#"+Functions.getRealCode(selfStockCodeVector.elementAt(i));
								}
								cells[2] = "--";
								cells[3] = "--";
								for (int j = 0; j < listResult.size(); j++) {
									if(listResult.get(j).EnergyValue==Integer.MAX_VALUE){
										continue;
									}
									if (listResult.get(j).Obj.equals(selfStockCodeVector.elementAt(i))) {
										//动能值
										cells[2] = (listResult.get(j).EnergyValue > 0 ? "+" : "") + (int) (listResult.get(j).EnergyValue * 10 + (listResult.get(j).EnergyValue > 0 ? 5 : -5)) / 10;
										//胜率的填充数据
										if (mDaySelected == 0) {
											// Rounds to two decimals through format. For example,
											// 12.3456 gives (int)(12345.6 + 5) = 12350, then / 10
											// = 1235, which formats as "12.35%".
											cells[3] = format((int) (listResult.get(j).RateLast5 * 1000 + 5) / 10, 2) + "%";
										} else if (mDaySelected == 1) {
											cells[3] = format((int) (listResult.get(j).RateLast10 * 1000 + 5) / 10, 2) + "%";
										} else if (mDaySelected == 2) {
											cells[3] = format((int) (listResult.get(j).RateLast20 * 1000 + 5) / 10, 2) + "%";
										} else if (mDaySelected == 3) {
											cells[3] = format((int) (listResult.get(j).RateLast30 * 1000 + 5) / 10, 2) + "%";
										} else if (mDaySelected == 4) {
											cells[3] = format((int) (listResult.get(j).RateLast60 * 1000 + 5) / 10, 2) + "%";
										}
										break;
									}
								}
								tableRow.cells = cells;
								tableRow.colors = colors;
								tableRow.code = selfStockCodeVector.elementAt(i);
								autoSortData(tableRow);
							}
							wpdnResults = listResult;
							//自选股请求结束后再请求默认的
							requestOtherData();
						}
					}
					//更新表格
					mTableLayout.setLoadingDown(mIsLoadingDown);

				} catch (Exception e) {
					e.printStackTrace();
				}

			} else if(bindStockRequest == requestPacket) {
				RawResponse resPonse = (RawResponse) responsePackage;
				String s = new String(resPonse.getData());
				try {
					JSONObject jsonObject = new JSONObject(s);
					String resCode = jsonObject.optString("resCode");
					String resMsg = jsonObject.optString("resMsg");
					// "000000" means success. For append or remove, the matching row's column 0 is
					// flipped and that row alone is redrawn, then bindStocks is updated. For
					// "get", resData.v is a JSON array string of codes, added without duplicates.
					String[] methodArray = (String[]) ((String[]) requestPacket.getTag());
					if ("000000".equals(resCode)) {
						if (!GET_BIND_STOCK.equals(methodArray[0])) {
							List<TableLayoutGroup.TableRow2> dataModel = mTableLayout.getDataModel();
							for (int i = 0; i < dataModel.size(); i++) {
								TableLayoutGroup.TableRow2 tableRow = dataModel.get(i);
								if (tableRow.code == null || !tableRow.code.equals(methodArray[1])) {
									continue;
								}
								if (tableRow.cells[0].equals("0")) {
									tableRow.cells[0] = "1";
								} else {
									tableRow.cells[0] = "0";
								}
								List<TableLayoutGroup.TableRow2> tempRow = new ArrayList<TableLayoutGroup.TableRow2>();
								tempRow.add(tableRow);
								mTableLayout.refreshData(tempRow, i);
								break;
							}
							if (APPEND_BIND_STOCK.equals(methodArray[0])) {
								bindStocks.add(methodArray[1]);
							} else if (REMOVE_BIND_STOCK.equals(methodArray[0])) {
								bindStocks.remove(methodArray[1]);
							}
							return;
						}
						JSONObject resData = jsonObject.optJSONObject("resData");
						String v = resData.optString("v");
						if (!TextUtils.isEmpty(v)) {
							JSONArray array = new JSONArray(v);
							if (array.length() > 0) {
								for (int i = 0; i < array.length(); i++) {
									String get = array.optString(i);
									if (get != null && !bindStocks.contains(get)) {
										bindStocks.add(get);
									}
								}
							}
						}
					} else if (!TextUtils.isEmpty(resMsg)) {
						ToastMaker.showToast(this, resMsg);
					}
				}catch (JSONException e) {
					e.printStackTrace();
				}
			} else if(wpdnTimeRequest == requestPacket){
				// On a successful get, an empty v means no time is stored, so the local default is
				// used; either way the first data load starts here. A successful set copies the
				// local time to mServerBindTime, so later appends do not send it again.
				RawResponse response = (RawResponse) responsePackage;
				String s = new String(response.getData());
				try {
					JSONObject jsonObject = new JSONObject(s);
					String resCode = jsonObject.optString("resCode");
					String resMsg = jsonObject.optString("resMsg");
					if ("000000".equals(resCode)) {

						if(GET_BIND_TIME.equals(requestPacket.getTag())) {
							JSONObject jsonObj = jsonObject.optJSONObject("resData");
							String v = jsonObj.optString("v");
							if (TextUtils.isEmpty(v)) {
								initDefaultTime();
							} else {
								mServerBindTime = v;
							}
							refresh(); //默认请求一次
						}else if(SET_BIND_TIME.equals(requestPacket.getTag())){
							mServerBindTime = mLocalBindTime;
						}
					}else if (!TextUtils.isEmpty(resMsg)) {
						ToastMaker.showToast(this, resMsg);
					}
				}catch (JSONException e) {
					e.printStackTrace();
				}
			}
			return;
		}

		// Only protocol 0x0bae with flag 0x6b is decoded. After the type, a discarded offset short
		// and the record count follow. A single Stock2990Vo is reused to decode each record.
		ResponsePacket pacakge = (ResponsePacket) responsePackage;
		if (pacakge == null)
			return;
		try {
			ResponsePacket.ResponseData data = pacakge.getResponseData();
			if (data == null || data.protocolId != 0x0bae)
				return;
			PacketReader reader = new PacketReader(data.data);
			int flag = reader.readShort();
			int type = reader.readInt();
			
			if (flag == 0x6b) {
				reader.readShort(); // 偏移量
				int total = reader.readShort();
				Stock2990Vo vo = new Stock2990Vo();
				List<TableLayoutGroup.TableRow2> tempData = new ArrayList<TableLayoutGroup.TableRow2>();
				if (type == 0x80011) {
					for (int i = 0; i < total; i++) {
						vo.decode(reader, flag, type);
						String[] cells = new String[headers.length];
						int[] colors = new int[headers.length];
						TableLayoutGroup.TableRow2 tableRow;
						// Self mode refills the existing row in mDataList. All mode builds a new
						// row and uses the fresh arrays.
						if (selfBtnSelect) {
							tableRow = getTableDataByCode(vo.code);
							cells = tableRow.cells;
							colors = tableRow.colors;
						}else{
							tableRow = new TableLayoutGroup.TableRow2();
						}
						vo.getData(headers, cells, colors, 0);
						cells[0] = "0"; //默认全部关闭
						if(bindStocks !=null && bindStocks.size()>0) {
							for (int j = 0; j < bindStocks.size(); j++) {
								if (bindStocks.get(j).equals(vo.code)) {
									cells[0] = "1";
									break;
								}
							}
						}
						//名称过长时截断
						String fontStr = vo.name;
						float noticeTextSize = getResources().getDimension(R.dimen.dip17);
						float tempWidth = noticeTextSize * 4;
						int commWidth = BaseFuction.stringWidthWithSize(fontStr, noticeTextSize);
						while(commWidth > tempWidth) {
							fontStr = fontStr.substring(0,fontStr.length()-1);
							commWidth = BaseFuction.stringWidthWithSize(fontStr, noticeTextSize);
						}
						cells[1] = fontStr+"#"+Functions.getRealCode(vo.code);

						cells[2] = "--"; //强度
						cells[3] = "--";//当前胜率
						for (int j = 0; j < wpdnResults.size(); j++) {
							if(wpdnResults.get(j).EnergyValue==Integer.MAX_VALUE){
								continue;
							}
							if (wpdnResults.get(j).Obj.equals(vo.code)) {
								//动能值
								cells[2] = (wpdnResults.get(j).EnergyValue > 0 ? "+" : "") + (int) (wpdnResults.get(j).EnergyValue * 10 + (wpdnResults.get(j).EnergyValue > 0 ? 5 : -5)) / 10;
								//color
								if (wpdnResults.get(j).EnergyValue > 0) {
									colors[2] = Drawer.getColor(1);
								} else if (wpdnResults.get(j).EnergyValue < 0) {
									colors[2] = Drawer.getColor(-1);
								}
								//胜率的填充数据
								if (mDaySelected == 0) {
									cells[3] = format((int) (wpdnResults.get(j).RateLast5 * 1000 + 5) / 10, 2) + "%";
								} else if (mDaySelected == 1) {
									cells[3] = format((int) (wpdnResults.get(j).RateLast10 * 1000 + 5) / 10, 2) + "%";
								} else if (mDaySelected == 2) {
									cells[3] = format((int) (wpdnResults.get(j).RateLast20 * 1000 + 5) / 10, 2) + "%";
								} else if (mDaySelected == 3) {
									cells[3] = format((int) (wpdnResults.get(j).RateLast30 * 1000 + 5) / 10, 2) + "%";
								} else if (mDaySelected == 4) {
									cells[3] = format((int) (wpdnResults.get(j).RateLast60 * 1000 + 5) / 10, 2) + "%";
								}
								break;
							}
						}
						tableRow.cells = cells;
						tableRow.colors = colors;
						tableRow.type = vo.type; // 设置类型
						tableRow.hasGgsm = (vo.ggsm > 0);
						tableRow.loanable = vo.isLoanable;
						tableRow.name = vo.name;
						tableRow.code = vo.code;
						tableRow.selfStock = SelfSelectedStockManager.getInstance().isSelfStock(vo.code);
						tableRow.values = new String[]{vo.code};
						tableRow.kStock = vo.isKStock;
						tableRow.chuangYeZhuCe = vo.isChuangYeZhuCe;
						tableRow.gdr = vo.gdr;
						tableRow.cybjj = vo.cybjj;
						tableRow.cdr = vo.isCDR;

						// Self mode moves the row into sort position. All mode collects the page
						// for one refresh at the tag offset.
						if (selfBtnSelect) {

							autoSortData(tableRow);
						} else {
							tempData.add(tableRow);
						}
					}
				}
				reader.close();
				// Self-mode quote requests carry no tag, so pos stays 0 and the whole sorted list
				// is shown.
				int pos = 0;
				if(requestPacket.getTag()!=null){
					pos = (int)requestPacket.getTag();
				}
				if(!selfBtnSelect) {
					mTableLayout.refreshData(tempData, pos);
				}else{
					mTableLayout.refreshData(mDataList, 0);
				}
			} else {
				reader.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Inserts a decimal point num digits from the right, zero-padding so at least one digit comes
	 * before it. format(5, 2) gives "0.05", and format(-1235, 2) gives "-12.35". A num of 0 or
	 * less returns the padded integer string.
	 */
	private String format(int d, int num) {
		String s = String.valueOf(Math.abs(d));
		while (s.length() <= num) {
			s = "0" + s;
		}
		if (d < 0) {
			s = "-" + s;
		}
		if (num <= 0) {
			return s;
		}
		s = s.substring(0, s.length() - num) + "." + s.substring(s.length() - num);
		return s;
	}

	@Override
	public void handleTimeout(Request2 requestPacket) {
		if(requestPacket==wpdnTimeRequest){
			refresh();
		}else if(requestPacket==wpdnRequest){
			if(selfBtnSelect) {
				requestOtherData();
			}
		}
	}

	@Override
	public void netException(Request2 requestPacket, Exception ex) {
		if(requestPacket==wpdnTimeRequest){
			refresh();
		} else if (requestPacket == wpdnRequest) {
			if (selfBtnSelect) {
				requestOtherData();
			}
		}
	}
	/**
	 * Self mode sorts mDataList in place. Values ending in "万" are multiplied by 10^4 and those
	 * ending in "亿" by 10^8; "%" is stripped; unparsable text such as "--" counts as 0. All mode
	 * clears the table and reloads from the start with the new sort key and direction.
	 */
	private void onClickSortData() {
		if (mSelectedCol < 0 || mSelectedCol >= columnClickArray.length){
			return;
		}
		if (!columnClickArray[mSelectedCol])
			return;
		// 获取点击的对应列排序，重新写入数据
		if(selfBtnSelect) {
			//只有自选的情况下进行前端排序显示
			for (int i = 0; i < mDataList.size() - 1; i++) {
				int next = i + 1;
				for (int j = next; j < mDataList.size(); j++) {
					String str1 = mDataList.get(i).cells[mSelectedCol];
					String str2 = mDataList.get(j).cells[mSelectedCol];
					double s1 = 0;
					double s2 = 0;
					try {
						// For example, "1.5万" becomes 15000 and "12.35%" becomes 12.35.
						s1 = str1.endsWith("万") ? Double.parseDouble(str1.substring(0, str1.length() - 1)) * 10000 : (str1.endsWith("亿") ? Double.parseDouble(str1.substring(0, str1.length() - 1)) * 10000 * 10000 : (str1.endsWith("%") ? Double.parseDouble(str1.substring(0, str1.length() - 1)) : Double.parseDouble(str1)));
					} catch (NumberFormatException e) {
					}
					try {
						s2 = str2.endsWith("万") ? Double.parseDouble(str2.substring(0, str2.length() - 1)) * 10000 : (str2.endsWith("亿") ? Double.parseDouble(str2.substring(0, str2.length() - 1)) * 10000 * 10000 : (str2.endsWith("%") ? Double.parseDouble(str2.substring(0, str2.length() - 1)) : Double.parseDouble(str2)));
					} catch (NumberFormatException e) {
					}
					if (!sortType) { //从大到小的排序
						if (s1 < s2) {
							// 交换数据
							TableLayoutGroup.TableRow2 temp = mDataList.get(i);
							mDataList.set(i, mDataList.get(j));
							mDataList.set(j, temp);
						}
					} else { //从小到大的排序
						if (s1 > s2) {
							// 交换数据
							TableLayoutGroup.TableRow2 temp = mDataList.get(i);
							mDataList.set(i, mDataList.get(j));
							mDataList.set(j, temp);
						}
					}
				}
			}
			mTableLayout.refreshData(mDataList, 0);
		}
		else {
			mTableLayout.clearDataModel(); //立即执行排序
			resetRefreshPosition();
			requestWPDNData(0, REQUEST_NUM);
		}
	}

	private void resetRefreshPosition(){
		startPosition = 0;
		refreshLenth = 20;
	}
	/**
	 * One insertion-sort step. The row is moved in front of the first earlier row it beats; on
	 * ties it stays after equal rows. New rows start at the end because getTableDataByCode appends
	 * them. A row not in the list gives index -1 and is left alone.
	 */
	private void autoSortData(TableLayoutGroup.TableRow2 tableRow) {
		if (mSelectedCol < 0 || mSelectedCol >= columnClickArray.length){
			return;
		}
		if (!columnClickArray[mSelectedCol])
			return;
		int index = mDataList.indexOf(tableRow);
		for(int i=0;i<index;i++){
			String s1 = mDataList.get(i).cells[mSelectedCol];
			String s2 = tableRow.cells[mSelectedCol];
			double value1 = 0;
			double value2 = 0;
			try {
				value1 = s1.endsWith("万") ? Double.parseDouble(s1.substring(0, s1.length() - 1)) * 10000 : (s1.endsWith("亿") ? Double.parseDouble(s1.substring(0, s1.length() - 1)) * 10000 * 10000 : (s1.endsWith("%") ? Double.parseDouble(s1.substring(0, s1.length() - 1)) : Double.parseDouble(s1)));
			} catch (NumberFormatException e) {
			}
			try {
				value2 = s2.endsWith("万") ? Double.parseDouble(s2.substring(0, s2.length() - 1)) * 10000 : (s2.endsWith("亿") ? Double.parseDouble(s2.substring(0, s2.length() - 1)) * 10000 * 10000 : (s2.endsWith("%") ? Double.parseDouble(s2.substring(0, s2.length() - 1)) : Double.parseDouble(s2)));
			} catch (NumberFormatException e) {
			}
			if (!sortType) { //从大到小的排序
				if (value1 < value2) {
					mDataList.remove(tableRow);
					mDataList.add(i, tableRow);
					return;
				}
			} else { //从小到大的排序
				if (value1 > value2) {
					mDataList.remove(tableRow);
					mDataList.add(i, tableRow);
					return;
				}
			}
		}
	}
	@Override
	public void getTitle(DzhHeader header) {

	}
	@Override
	public void createTitleObj(Context c, DzhHeader.TitleObj obj) {
		obj.type = 296;
		obj.activity = this;
		obj.title = "尾盘动能";
	}
	@Override
	public boolean OnChildClick(View child) {
		if ((Integer) child.getTag() == 0) {
			finish();
		}
		return false;
	}

	/**
	 * Shows the row's name, code, price (cell 5) and change (cell 4), and a message with the
	 * Monijia value matched by code from wpdnResults, or "--" when there is no match. OK dismisses
	 * the popup and sends the bind request; tapping the background only dismisses.
	 */
	private void showOpenTipPop(final String setp,final TableLayoutGroup.TableRow2 tableRow2){
		String name = tableRow2.name;
		if(name==null){
			name = "";
		}
		final String code = (String) tableRow2.values[0];
		LayoutInflater mLayoutInflater = LayoutInflater.from(this);
		View mLayout = mLayoutInflater.inflate(R.layout.wpdn_open_tip_popwindow, null);
		mLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mPopupWindow != null && mPopupWindow.isShowing()) {
					mPopupWindow.dismiss();
				}
			}
		});
		mLayout.findViewById(R.id.ok_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mPopupWindow != null && mPopupWindow.isShowing()) {
					mPopupWindow.dismiss();
				}
				bindStockRequest(setp, code);
			}
		});
		//名称和代码设置
		((TextView)mLayout.findViewById(R.id.name)).setText(name);
		String realCode = Functions.getRealCode(code);
		((TextView)mLayout.findViewById(R.id.code)).setText(realCode);
		TextView price = (TextView)mLayout.findViewById(R.id.price);
		price.setText(tableRow2.cells[5]);
		price.setTextColor(tableRow2.colors[5]);
		TextView zdPrice = (TextView)mLayout.findViewById(R.id.zd_value);
		zdPrice.setText(tableRow2.cells[4]+"%");
		zdPrice.setTextColor(tableRow2.colors[4]);

		TextView tip_price = (TextView)mLayout.findViewById(R.id.tip_content_text);
		//比较传递过来的数据进行显示名称和价格
		String monijia = "--";
		if(wpdnResults!=null && wpdnResults.size()>0){
			for(int i=0;i<wpdnResults.size();i++){
				if(wpdnResults.get(i).Obj.equals(code)){
					monijia = String.valueOf(wpdnResults.get(i).Monijia);
					break;
				}
			}
		}
		String s = String.format("开关打开后，您将在次日9:30-10:00之间收到：%s与当前动能值相匹配的股价%s元的推送提醒。",name,monijia);
		SpannableStringBuilder styleName = new SpannableStringBuilder(s);
		// Each span colours the first occurrence of its text. An empty name gives a zero-length
		// span at 0.
		styleName.setSpan(new ForegroundColorSpan(0xff3366cc), s.indexOf("9:30-10:00"), s.indexOf("9:30-10:00")+"9:30-10:00".length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		styleName.setSpan(new ForegroundColorSpan(0xff3366cc), s.indexOf(name), s.indexOf(name)+name.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		styleName.setSpan(new ForegroundColorSpan(0xff888888), s.indexOf(monijia), s.indexOf(monijia)+monijia.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		tip_price.setText(styleName);
		int width = ViewGroup.LayoutParams.MATCH_PARENT;
		int height = ViewGroup.LayoutParams.MATCH_PARENT;
		mPopupWindow = new FixedPopupWindow(mLayout, width, height, true);
		mPopupWindow.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.half_transparent)));
		mPopupWindow.setOutsideTouchable(true);
		mPopupWindow.setWindowLayoutMode(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
			}
		});
		mPopupWindow.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
	}
	/**
	 * Tapping a day only marks it in the adapter; OK applies it. If the rate column is being
	 * sorted, the sort key changes and the table reloads. Otherwise column 3 is recalculated from
	 * wpdnResults for the rows shown and redrawn.
	 */
	private void showDaySelectPop(){
		LayoutInflater mLayoutInflater = LayoutInflater.from(this);
		View mLayout = mLayoutInflater.inflate(R.layout.wpdn_day_popwindow, null);
		mLayout.setOnClickListener(new
		View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mPopupWindow != null && mPopupWindow.isShowing()) {
					mPopupWindow.dismiss();
				}
			}
		});
		mLayout.findViewById(R.id.ok_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mPopupWindow != null && mPopupWindow.isShowing()) {
					mPopupWindow.dismiss();
				}
				mDaySelected = mDayAdapter.getSelectItem();
				updateHeader();
				if(mSelectedCol==3) {
					//切换完天数后直接强制刷新一次进行排序
					if (mDaySelected == 0) {
						orderby = "RateLast5";
					} else if (mDaySelected == 1) {
						orderby = "RateLast10";
					} else if (mDaySelected == 2) {
						orderby = "RateLast20";
					} else if (mDaySelected == 3) {
						orderby = "RateLast30";
					} else if (mDaySelected == 4) {
						orderby = "RateLast60";
					}
					refresh();
				} else {
					List<TableLayoutGroup.TableRow2> dataModel = mTableLayout.getDataModel();
					if(dataModel!=null){
						for(int i=0;i<dataModel.size();i++){
							for(int j=0;j<wpdnResults.size();j++){
								if(dataModel.get(i).code.equals(wpdnResults.get(j).Obj)){
									if (mDaySelected == 0) {
										dataModel.get(i).cells[3] = format((int) (wpdnResults.get(j).RateLast5 * 1000 + 5) / 10, 2) + "%";
									} else if (mDaySelected == 1) {
										dataModel.get(i).cells[3] = format((int) (wpdnResults.get(j).RateLast10 * 1000 + 5) / 10, 2) + "%";
									} else if (mDaySelected == 2) {
										dataModel.get(i).cells[3] = format((int) (wpdnResults.get(j).RateLast20 * 1000 + 5) / 10, 2) + "%";
									} else if (mDaySelected == 3) {
										dataModel.get(i).cells[3] = format((int) (wpdnResults.get(j).RateLast30 * 1000 + 5) / 10, 2) + "%";
									} else if (mDaySelected == 4) {
										dataModel.get(i).cells[3] = format((int) (wpdnResults.get(j).RateLast60 * 1000 + 5) / 10, 2) + "%";
									}
									break;
								}
							}
						}
						//重新进行前端显示即可
						mTableLayout.invalidate();
					}
				}
			}
		});

		GridView gridView = (GridView) mLayout.findViewById((R.id.gridview));
		mDayAdapter = new DayAdapter();
		gridView.setAdapter(mDayAdapter);
		//按下某一项时的事件
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				mDayAdapter.setSelectItem(position);
			}
		});

		//设置是否已经选择
		mDayAdapter.setSelectItem(mDaySelected);

		int width = ViewGroup.LayoutParams.MATCH_PARENT;
		int height = ViewGroup.LayoutParams.MATCH_PARENT;
		mPopupWindow = new FixedPopupWindow(mLayout, width, height, true);
		mPopupWindow.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.half_transparent)));
		mPopupWindow.setOutsideTouchable(true);
		mPopupWindow.setWindowLayoutMode(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
			}
		});
		mPopupWindow.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
	}

	/**
	 * Lists TIME_LIST with a radio button that is checked only for selectedItem.
	 */
	class TimeAdapter extends BaseAdapter {
		private class TimeViewHolder {
			TextView timeText;
			View defaultView;
			RadioButton radioButton;
		}

		private int selectedItem;
		@Override
		public int getCount() {
			return TIME_LIST.length;
		}

		@Override
		public Object getItem(int position) {
			return TIME_LIST[position];
		}

		public void setSelectedItem(int selectedItem){
			this.selectedItem = selectedItem;
			notifyDataSetChanged();
		}
		public int getSelectedItem(){
			return selectedItem;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			LayoutInflater inflater = getLayoutInflater();
			TimeViewHolder mViewHolder;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.wpdn_time_select_item, null);
				mViewHolder = new TimeViewHolder();
				mViewHolder.defaultView = convertView.findViewById(R.id.defaultTv);
				mViewHolder.timeText = (TextView) convertView.findViewById(R.id.timeTv);
				mViewHolder.radioButton = (RadioButton) convertView.findViewById(R.id.radiobtn);
				convertView.setTag(mViewHolder);
			} else {
				mViewHolder = (TimeViewHolder) convertView.getTag();
			}
			// The default label is hidden on every row.
			mViewHolder.defaultView.setVisibility(View.GONE);
			//设置时间文本
			mViewHolder.timeText.setText(TIME_LIST[position]);
			//设置radiobutton是否选中
			if(selectedItem == position){
				mViewHolder.radioButton.setChecked(true);
			}else{
				mViewHolder.radioButton.setChecked(false);
			}
			return convertView;
		}
	}
	/**
	 * Lists DAY_LIST in a grid. The selected entry gets the selected background and white text.
	 */
	class DayAdapter extends BaseAdapter {
		private class DayViewHolder {
			TextView textView;
		}
		private int selectItem = 0;
		@Override
		public int getCount() {
			return DAY_LIST.length;
		}
		@Override
		public Object getItem(int position) {
			return DAY_LIST[position];
		}
		@Override
		public long getItemId(int position) {
			return position;
		}
		public void setSelectItem(int pos){
			selectItem = pos;
			// Redraws the grid so the highlight follows the new selection.
			notifyDataSetChanged();//强制刷新数据
		}
		public int getSelectItem(){
			return selectItem;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			LayoutInflater inflater = getLayoutInflater();
			DayViewHolder viewHolder;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.wpdn_day_item, null);
				viewHolder = new DayViewHolder();
				viewHolder.textView = (TextView) convertView.findViewById(R.id.text);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (DayViewHolder) convertView.getTag();
			}
			//设置文本和背景
			viewHolder.textView.setText(DAY_LIST[position]);
			if(selectItem==position){
				viewHolder.textView.setBackgroundResource(R.drawable.wpdn_day_text_selected);
				viewHolder.textView.setTextColor(0xffFFFFFF);
			}else {
				viewHolder.textView.setBackgroundResource(R.drawable.wpdn_day_text_normal);
				viewHolder.textView.setTextColor(0xff343434);
			}
			return convertView;
		}
	}
}

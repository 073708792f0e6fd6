/*
 * Shows a paged, sortable table of stocks that each carry an H-share and an A-share code, built
 * from protocol 2998 responses. Each request asks for REQUEST_LENGTH rows from a start position
 * and sends the sort byte; the start is stored as the packet tag so handleResponse can place the
 * rows. requestData sends a one-time request, installs a timed auto request for the same start and
 * also asks protocol 2955 for a rate. handleResponse stores that rate in exchange_rate, which
 * Stock2998Vo.getData uses when it formats later rows. Header clicks change sequenceID and
 * sortType and reload from row 0. Row and cell clicks open chart or plate screens with the whole
 * loaded list.
 */
package com.android.dazhihui.ui.screen.stock.market;

import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.dazhihui.FontManager;
import com.android.dazhihui.R;
import com.android.dazhihui.network.packet.PacketReader;
import com.android.dazhihui.network.packet.PacketWriter;
import com.android.dazhihui.network.packet.ProtocolPacket;
import com.android.dazhihui.network.packet.Request2;
import com.android.dazhihui.network.packet.Response2;
import com.android.dazhihui.network.packet.ResponsePacket;
import com.android.dazhihui.ui.controller.ConfigController;
import com.android.dazhihui.ui.model.stock.MarketVo;
import com.android.dazhihui.ui.model.stock.Stock2998Vo;
import com.android.dazhihui.ui.model.stock.StockVo;
import com.android.dazhihui.ui.model.stock.market.MarketStockVo;
import com.android.dazhihui.ui.screen.ColorScheme;
import com.android.dazhihui.ui.screen.stock.PlateListScreen;
import com.android.dazhihui.ui.widget.TableLayoutGroup;
import com.android.dazhihui.util.Functions;
import com.android.dazhihui.util.LinkageJumpUtil;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * 该界面用于AH股列表
 */
public class AHParityListFragment extends MarketBaseFragment {
	private View mRootView;
	private TableLayoutGroup mTableLayout;

	private ImageView info_close;
	private TextView info_tv;
	private View info_ll;

	/**
	 * Static, so once the info bar is closed it stays hidden for every later instance in the same
	 * process.
	 */
	public static boolean isShowAHInfo = true;

	public static AHParityListFragment newInstance(Bundle extras) {
		AHParityListFragment fragment = new AHParityListFragment();
		fragment.setArguments(extras);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getArguments();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
		mRootView = inflater.inflate(R.layout.ah_parity_list_fragment_tablelayout, null);
		init();
		return mRootView;
	}

	public void init() {
		FragmentActivity mActivity = getActivity();
		if (mRootView == null || mActivity == null) {
			return;
		}

		info_ll = mRootView.findViewById(R.id.info_ll);
		info_tv = (TextView) mRootView.findViewById(R.id.info_tv);
		info_close = (ImageView) mRootView.findViewById(R.id.info_close);

		if (!isShowAHInfo) {
			info_ll.setVisibility(View.GONE);
		}

		info_close.setOnClickListener(new View.OnClickListener() {
			@Override
			@SensorsDataInstrumented
			public void onClick(View v) {
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
				info_ll.setVisibility(View.GONE);
				isShowAHInfo = false;
			}
		});

		mTableLayout = (TableLayoutGroup) mRootView.findViewById(R.id.tablelayout);
		mTableLayout.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		headerNames = getResources().getStringArray(R.array.ah_module_table_header);
		mFontSize0 = this.getResources().getDimension(R.dimen.dip17);
		mFontSize1 = this.getResources().getDimension(R.dimen.dip15);
		mFontSize2 = this.getResources().getDimension(R.dimen.font_smallest);
		// Turns a nonzero sequenceID into its column. With the default sequenceID 1, only index 4
		// matches, so sortColumn becomes 4.
		if (sequenceID != 0)
			for (int i = 1; i < sSequenceIdArray.length; i++)
				if (sequenceID == sSequenceIdArray[i]) {
					sortColumn = i;
					break;
				}
		mTableLayout.setContinuousLoading(true);
		mTableLayout.setFirstColumnAlign(Paint.Align.LEFT);
		mTableLayout.setColumnAlign(Paint.Align.CENTER);
		// Only column 4 has a clickable header, and it is the only column with a nonzero sequence
		// id.
		mTableLayout.setColumnClickable(new boolean[] { false, false, false, false, true });
		// Columns 1 to 3 are marked for custom drawing through the cell callback below.
		mTableLayout.setColumnDrawable(new boolean[] { false, true, true, true, false });
		mTableLayout.setHeaderColumn(headerNames);
		// sortType 1 passes false and any other value passes true, matching the header click
		// handler.
		mTableLayout.setSelectedColumn(sortColumn, sortType == 1 ? false : true);
		// Column 1 content clicks go to onTableColumnClick, which opens the A-share code.
		mTableLayout.setmContentColumnClickArray(new boolean[] { false, true, false, false, false });

		mTableLayout.setOnLoadingListener(new TableLayoutGroup.OnLoadingListener() {

			@Override
			public void loadingDown(int visibleCount) {
				// The visible count is passed as the start position, so the next page begins after
				// the rows already on screen.
				requestData(visibleCount, false);
			}

			@Override
			public void loadingUp() {
				requestData(0, false);
			}
		});

		mTableLayout.setOnContentScrollChangeListener(new TableLayoutGroup.OnContentScrollChangeListener() {

			@Override
			public void onScrollChanged(int visibleBeginPosition, int visibleCount) {
				// Moves the periodic request to the first visible row, so auto refresh follows the
				// scroll position.
				sendRequestByAuto(visibleBeginPosition);
			}
		});
		mTableLayout.setOnTableLayoutClickListener(new TableLayoutGroup.OnTableLayoutClickListener() {

			@Override
			public void onTableHeaderClick(int column) {
				// Clicking the current sort column flips sortType between 0 and 1; a new column
				// starts at 1. Columns 0 to 3 map to id 0.
				int newSequenceID = getSequenceIdByColumn(column);
				if (sequenceID == newSequenceID) {
					sortType = (byte) (sortType == 0 ? 1 : 0);
				} else {
					sequenceID = newSequenceID;
					sortType = 1;
				}
				mTableLayout.setSelectedColumn(column, sortType != 1);
				// The old rows are cleared so rows in the old order are not mixed with the new
				// ones, then loading starts again at row 0 with progress shown.
				mTableLayout.clearDataModel();
				requestData(0, true);
			}

			@Override
			public void onTableRowClick(TableLayoutGroup.TableRow2 row, int column) {
				// Builds a list of every loaded row so the chart screen can page through them. The
				// clicked row is found by reference, and position stays 0 if it is not found.
				List<TableLayoutGroup.TableRow2> list = mTableLayout.getDataModel();
				Vector<StockVo> mStocks = new Vector<StockVo>();
				int position = 0;
				for (int i = 0; i < list.size(); i++) {
					TableLayoutGroup.TableRow2 rowItem = list.get(i);
					if (rowItem == row) {
						position = i;
					}
					// extras[0] is the H-share code set in handleResponse.
					mStocks.add(new StockVo(rowItem.cellTexts[0], (String) rowItem.extras[0], rowItem.type,
							rowItem.loanable));
				}
				Bundle b = new Bundle();
				StockVo stockVo = mStocks.get(position);
				// BI开头的板块代码进入板块列表
				if (!TextUtils.isEmpty(stockVo.getCode()) && stockVo.getCode().startsWith("BI")) {
					MarketVo vo = new MarketVo(stockVo.getName(), false, false, -1);
					b.putString("code", stockVo.getCode());
					b.putParcelable("market_vo", vo);
					Intent intent = new Intent();
					intent.putExtras(b);
					intent.setClass(getActivity(), PlateListScreen.class);
					startActivity(intent);
				} else {
					b.putParcelable("stock_vo", stockVo);
					LinkageJumpUtil.gotoStockChart(getActivity(), mStocks, position, b);
				}
			}

			@Override
			public void onTableColumnClick(TableLayoutGroup.TableRow2 row, int rowPosition, int column) {
				// Only column 1 reacts; it builds the same list using extras[1], the A-share code.
				if (column == 1) {
					List<TableLayoutGroup.TableRow2> list = mTableLayout.getDataModel();
					Vector<StockVo> mStocks = new Vector<StockVo>();
					int position = 0;
					for (int i = 0; i < list.size(); i++) {
						TableLayoutGroup.TableRow2 rowItem = list.get(i);
						if (rowItem == row) {
							position = i;
						}
						mStocks.add(new StockVo(rowItem.cellTexts[0], (String) rowItem.extras[1], rowItem.type,
								rowItem.loanable));
					}
					Bundle b = new Bundle();
					b.putParcelable("stock_vo", mStocks.get(position));
					LinkageJumpUtil.gotoStockChart(getActivity(), mStocks, position, b);
				}
			}

			@Override
			public void onTablePlateClick(TableLayoutGroup.TableRow2 row) {

			}
		});
		mTableLayout.setOnDrawContentCellCallBack(new TableLayoutGroup.DrawContentCellCallBack() {
			@Override
			public void onDrawContentCell(Canvas canvas, Paint paint, Rect rect, String text, int color,
					TableLayoutGroup.TableRow2 row, int column) {
				canvas.save();
				// Cells holding "#" are drawn as two right-aligned lines: the part before it at
				// mFontSize1 and the part after it smaller. Cells without "#" draw nothing here.
				if (text.contains("#")) {
					String[] contentCellArray = text.split("#");
					String TQ_Value = contentCellArray[0];
					String M_Value = contentCellArray[1];
					// start is taken before the rect is inset, so the right edge of the text is
					// three quarters across the full cell.
					int start = rect.left + rect.width() * 3 / 4;
					rect.left += 10;
					rect.top += 10;
					rect.right -= 10;
					rect.bottom -= 10;
					paint.setFakeBoldText(false);
					// The paint's typeface is saved and put back below, because the paint is
					// shared with the rest of the table.
					tmpFontFace = paint.getTypeface();
					FontManager.getInstance().applyMediumFont(paint);
					paint.setColor(color);
					paint.setTextSize(mFontSize1);
					// Splits the spare height into three gaps. With an inset height of 80, font 15
					// and font 10, the gap is (80-25)/3 = 18, so the lines are drawn at top+18 and
					// top+51.
					int topInteval = (int) (rect.height() - mFontSize1 - mFontSize2) / 3;
					mTableLayout.drawString(TQ_Value, start, rect.top + topInteval, Paint.Align.RIGHT, canvas, paint);
					paint.setTextSize(mFontSize2);
					mTableLayout.drawString(M_Value, start, rect.top + 2 * topInteval + (int) mFontSize1,
							Paint.Align.RIGHT, canvas, paint);
					paint.setTypeface(tmpFontFace);
				}
				canvas.restore();
			}
		});
		request2955Data();
		changeLookFace(mLookFace);
	}

	@Override
	public void changeSubMarketIndex(int arg) {
	};

	protected Typeface tmpFontFace;
	int sortColumn = 1; // 排序列
	private byte sortType = 0; // 排序方式
	private int sequenceID = 1; // 排序ID

	/**
	 * Sort id for each header column; only column 4 has a nonzero id.
	 */
	private static final int[] sSequenceIdArray = new int[] { 0, 0, 0, 0, 1 };

	private int getSequenceIdByColumn(int column) {
		if (column >= 0 && column < sSequenceIdArray.length) {
			return sSequenceIdArray[column];
		}
		return 0;
	}

	/**
	 * Number of rows asked for in each 2998 request.
	 */
	private final int REQUEST_LENGTH = 30;

	ProtocolPacket mRequest;

	/**
	 * 请求自动刷新
	 * 
	 * @param visibleBeginPosition
	 */
	private void sendRequestByAuto(int visibleBeginPosition) {
		// Request body: start row, row count, sort byte. The tag carries the start row so the
		// response can be placed.
		PacketWriter writer = new PacketWriter(2998);
		writer.writeInt(visibleBeginPosition);
		writer.writeInt(REQUEST_LENGTH);
		writer.writeByte(sortType);
		writer.setDescription("市场-自动包-AH股价--" + "begin=" + visibleBeginPosition);
		ProtocolPacket autoRequest = new ProtocolPacket(writer);
		autoRequest.setTag(Integer.valueOf(visibleBeginPosition));
		registRequestListener(autoRequest);
		int reqTime = ConfigController.getInstance().getRefreshInterval();
		// A refresh interval of 0 falls back to 5 seconds; the period is in milliseconds.
		reqTime = reqTime == 0 ? 5 : reqTime;
		setAutoRequestPeriod(reqTime * 1000);
		setAutoRequest(autoRequest);
	}

	/**
	 * Sends a one-time page request, replaces the auto request with one at the same start, and
	 * asks for a new rate.
	 */
	private void requestData(int visibleBeginPosition, boolean bProgress) {
		PacketWriter writer = new PacketWriter(2998);
		writer.writeInt(visibleBeginPosition);
		writer.writeInt(REQUEST_LENGTH);
		writer.writeByte(sortType);
		writer.setDescription("市场-AH股价--" + "begin=" + visibleBeginPosition);
		mRequest = new ProtocolPacket(writer);
		mRequest.setTag(Integer.valueOf(visibleBeginPosition));
		registRequestListener(mRequest);
		sendRequest(mRequest);
		sendRequestByAuto(visibleBeginPosition);
		if (bProgress) {
			showProgress();
		}
		request2955Data();
	}

	private void request2955Data() {
		PacketWriter writer = new PacketWriter(2955);
		Vector<String> vector = new Vector<String>();
		vector.add("HKDCNYC");
		writer.writeShort(107);
		writer.writeShort(0);
		writer.addStringVector(vector);
		writer.setDescription("市场-外汇-人民币中间价");
		ProtocolPacket request = new ProtocolPacket(writer);
		// The tag is Boolean rather than an Integer start row; handleResponse tells the two apart
		// by protocol id.
		request.setTag(Boolean.TRUE);
		registRequestListener(request);
		sendRequest(request);
	}

	private boolean mFirst = true;
	private String[] headerNames;

	private float mFontSize0;
	private float mFontSize1;
	private float mFontSize2;

	/**
	 * Passed to getData when rows are formatted. It keeps this initial value until the first 2955
	 * response replaces it.
	 */
	private int exchange_rate = 87297;
	private boolean isFirstRate = true;

	@Override
	public void handleResponse(Request2 request, Response2 response) {
		try {
			ResponsePacket resp = (ResponsePacket) response;
			if (resp == null)
				return;
			ResponsePacket.ResponseData data = resp.getResponseData();
			if (data == null)
				return;
			if (data.protocolId == 2998) {
				byte[] pack = data.data;
				if (pack != null && mTableLayout != null) {
					PacketReader reader = new PacketReader(pack);
					// The header is total rows, one ignored short, then the number of rows in this
					// packet.
					int totalCount = reader.readShort();
					reader.readShort();
					int visibleCount = reader.readShort();

					boolean loadingDown = false;
					// More rows are loaded on scroll only if this page ends before the total. With
					// tag 0, count 30 and total 100 this is true; with tag 90, count 10 and total
					// 100 it is false.
					if (request.getTag() != null
							&& ((Integer) request.getTag()).intValue() + visibleCount < totalCount
							&& (visibleCount >= REQUEST_LENGTH || ((Integer) request.getTag()).intValue() + REQUEST_LENGTH < totalCount)) {
						loadingDown = true;
					}
					mTableLayout.setLoadingDown(loadingDown);

					Stock2998Vo stock = new Stock2998Vo();
					List<TableLayoutGroup.TableRow2> dataModel = new ArrayList<TableLayoutGroup.TableRow2>();
					for (int i = 0; i < visibleCount; ++i) {
						TableLayoutGroup.TableRow2 row = new TableLayoutGroup.TableRow2();
						String[] a = new String[headerNames.length];
						int[] b = new int[headerNames.length];
						// One failed decode drops the whole page, so the table is never refreshed
						// with part of a page.
						if (!stock.decode(reader)) {
							reader.close();
							hideProgress();
							return;
						}
						stock.getData(headerNames, a, b, exchange_rate);
						row.cellTexts = a;
						row.cellColors = b;
						row.code = Functions.getRealCode(stock.codeH);
						row.enabled = true;
						// The H-share and A-share codes are read back by the row and column click
						// handlers.
						row.extras = new Object[] { stock.codeH, stock.codeA };
						dataModel.add(row);
					}
					reader.close();
					if (request.getTag() != null) {
						int visRequest = ((Integer) request.getTag()).intValue();
						// Places the rows at the start position that the request was sent for.
						mTableLayout.refreshData(dataModel, visRequest);
						boolean tmpFirst = mFirst;
						mFirst = false;
					}
				}
				hideProgress();
				return;
			}
			if (data.protocolId == 2955) {
				PacketReader reader = new PacketReader(data.data);
				reader.readShort();
				reader.readShort();
				reader.readShort();
				// Number of quote entries that follow; each one is read in full so the reader
				// stays aligned.
				int startPos = reader.readShort();
				List<MarketStockVo> mRates = new ArrayList<MarketStockVo>();
				int i = -1;
				for (int j = 0; j < startPos; j++) {
					MarketStockVo stockInfo = new MarketStockVo();
					String code = reader.readString();
					String stockName = reader.readString();
					Functions.Log("kkk", "code="+code+" name="+stockName);
					if(i == -1 && !TextUtils.isEmpty(code)){
						i = 4;
					}
					stockInfo.setStockCode(code);
					stockInfo.checkIsSelfStock();
					stockInfo.setStockName(stockName);
					stockInfo.setDecl(reader.readByte());
					stockInfo.setType(reader.readByte());
					stockInfo.setZs(reader.readInt());
					reader.readInt();
					int zXData = reader.readInt();
					stockInfo.setZxData(zXData);
					// Overwritten for each entry, so with several entries the last one wins.
					exchange_rate = zXData;
					reader.readInt();
					reader.readInt();
					stockInfo.setCje(reader.readInt());
					stockInfo.setLoanable(false);
					mRates.add(stockInfo);
				}
				reader.close();
				// Only the first rate triggers a full refresh, on the UI thread, so rows are
				// fetched again with the real rate; later rates take effect on the next 2998
				// response.
				if (isFirstRate) {
					getActivity().runOnUiThread(new Runnable() {

						@Override
						public void run() {
							refresh();
						}
					});
					isFirstRate = false;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void handleTimeout(Request2 request) {
		super.handleTimeout(request);
	}

	@Override
	public void netException(Request2 request, Exception exception) {
		super.netException(request, exception);
	}

	@Override
	public void onResume() {
		refresh();
		super.onResume();

	}
	@Override
	public void onStop() {
		super.onStop();

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
	}

	@Override
	public void scrollTop(boolean isUserVisible) {
		if (mRootView != null && isUserVisible) {
			mRootView.scrollTo(0, 0);
		}
		refresh();
	}
	@Override
	public void refresh() {
		super.refresh();

		if (mTableLayout != null) {
			// Reloads from the first visible row so the user keeps their place; before the table
			// exists it starts at row 0.
			int visibleBeginPosition = mTableLayout.getContentVisibleBeginPosition();
			requestData(visibleBeginPosition, true);
		} else {
			requestData(0, true);
		}
	}
	@Override
	public void show() {
		refresh();
		super.show();
	}
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
	}

	@Override
	public void changeLookFace(ColorScheme colorScheme) {
		super.changeLookFace(colorScheme);
		// The root view is checked, but the table and info views are used directly, so this
		// expects init to have found them.
		if (colorScheme == null || getActivity() == null) {
			return;
		}
		switch (colorScheme) {
		case BLACK:
			if (mRootView != null) {
				mTableLayout.setBackgroundColor(getActivity().getResources().getColor(R.color.theme_black_market_list_bg));
				mTableLayout.changeLookFace(colorScheme);
				info_ll.setBackgroundColor(getActivity().getResources().getColor(R.color.theme_black_market_list_bg));
				info_tv.setTextColor(0xff7c8794);
			}
			break;
		case WHITE:
			if (mRootView != null) {
				mTableLayout.setBackgroundColor(getActivity().getResources().getColor(R.color.theme_white_market_list_bg));
				mTableLayout.changeLookFace(colorScheme);
				info_ll.setBackgroundColor(getActivity().getResources().getColor(R.color.theme_white_market_list_bg));
				info_tv.setTextColor(0xff666666);
			}
			break;
		default:
			break;
		}
	}
}

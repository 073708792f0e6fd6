/*
 * Branch-selection screen shown before trade login, with zones in the left list and the branches
 * of the selected zone in the right list. init either goes straight to login with a default
 * department, when the broker's attribute row allows it, or loads Regions through
 * SmTradeRegionManager. A result of zero or one region also skips selection; more regions fill
 * both lists. Tapping a zone clears the branch list and disables confirm, and tapping a branch
 * builds departBundle. Confirm adds the flags to that bundle, hands it to TradeController as the
 * login bundle, opens trade step 0 and closes the screen. oldPostion, oldPostion1 and departBundle
 * carry the selection between these handlers.
 */
package com.android.dazhihui.ui.delegate.screen.newTrade;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.network.packet.Request2;
import com.android.dazhihui.network.packet.Response2;
import com.android.dazhihui.storage.database.DelegateDataBase;
import com.android.dazhihui.ui.controller.TradeController;
import com.android.dazhihui.ui.delegate.model.TradeHelper;
import com.android.dazhihui.ui.delegate.model.task.ObserverRegistry;
import com.android.dazhihui.ui.delegate.model.task.RequestTask;
import com.android.dazhihui.ui.delegate.model.task.ResponseCallback;
import com.android.dazhihui.ui.delegate.screen.DelegateBaseActivity;
import com.android.dazhihui.ui.delegate.screen.newTrade.regionParser.RegionItem;
import com.android.dazhihui.ui.delegate.screen.newTrade.regionParser.RegionZone;
import com.android.dazhihui.ui.delegate.screen.newTrade.regionParser.Regions;
import com.android.dazhihui.ui.screen.ColorScheme;
import com.android.dazhihui.ui.widget.DzhHeader;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.List;

/**
 * 营业部选择页面
 */
public class RegionTableSM extends DelegateBaseActivity implements android.view.View.OnClickListener, DzhHeader.OnHeaderButtonClickListener, DzhHeader.HeaderTitleProvider {

	protected int startIndex = 0;
	protected int totalCount = 0;
	protected int startIndex2 = 0;
	protected int totalCount2 = 0;
	public boolean showHeader = true;
	private ListView listView, detailListView;
	private TradeListAdapter adapter;
	private TradeDetileAdapter detileAdapter;
	private TextView trader;
	private String traderStr;
	/**
	 * Index of the selected zone; it starts at 0 to match the zone that initData preselects.
	 * oldPostion1 is the selected branch index, and -1 means no branch is chosen.
	 */
	private int oldPostion = 0;
	private int oldPostion1 = -1;
	private Button confirmBtn;
	/**
	 * Null until a branch with a non-empty label is tapped; setDepartDundle replaces it on each
	 * new branch tap, and onClick fills and submits it.
	 */
	private Bundle departBundle;
	private Regions regions;
	private String gotoFlag;
	private boolean xcLoginProcedure;
	private DzhHeader mTitleView;
    //是否没有一户式和多户式
    private boolean haveNoLoginSorHaveOne ;
	/**
	 * Created lazily in init, only on the path that needs the branch list.
	 */
	private SmTradeRegionManager smTradeRegionManager;
	private int entrustIndex;

	// 初始化变量
	@Override
	public void init(Bundle savedInstanceState) {
		super.init(savedInstanceState);
		Bundle extras = getIntent().getExtras();
		// Launch flags are copied here and later forwarded into whichever login bundle is built;
		// without extras they stay null or false.
		if (extras != null) {
            gotoFlag = extras.getString("gotoFlag");
            xcLoginProcedure = extras.getBoolean("xcLoginProcedure");
            haveNoLoginSorHaveOne = extras.getBoolean("haveNoLoginSorHaveOne");
        }

		setContentView(R.layout.regiontable_layout);
		listView = (ListView) findViewById(R.id.RegionTable_ListView);
		detailListView = (ListView) findViewById(R.id.RegionTable_detailView);
		confirmBtn = (Button) findViewById(R.id.confirm_button);

		mTitleView = (DzhHeader) findViewById(R.id.addTitle);
		// The header calls back into createTitleObj and getTitle, which may replace mTitleView
		// with the header instance it passes.
		mTitleView.create(this, this);

		//不需要请求营业部列表时，直接进入登录
		if(!judgeIsNeedRequestRegin()){
			gotoTradeloginScreenByJZJY();
		}else{
			if (smTradeRegionManager == null)
				smTradeRegionManager = new SmTradeRegionManager();
			// The task either queries the server or parses the cached tag, depending on
			// RegionCache; either way the result reaches handleResponse(Object) below.
			final RequestTask<Regions> requestTask = smTradeRegionManager.loadRegions(RegionTableSM.this);
			// Each outcome below unregisters requestTask from ObserverRegistry once it is done.
			requestTask.execute(new ResponseCallback() {
				@Override
				public void handleResponse(Object result) {
					loadRegions((Regions) result);
				}

				void loadRegions(Regions regions) {
					// A null result means no parsed list, so the screen shows a toast and closes
					// instead of showing empty lists.
					if (regions == null) {
						showShortToast("读取营业部列表失败！");
						finish();
						ObserverRegistry.unregister(requestTask);
						return;
					}
					RegionTableSM.this.regions = regions;

					//如果返回1个分支机构或者多个的则要判断Bundle内容,并且调用不同的登录接口
					if (regions.getTotalNum() <= 1) {
						// With at most one region no choice is needed; the department is set to an
						// empty string if it was unset, and login starts with the default bundle.
						if (TradeController.getInstance().getDepart() == null) {
                            TradeController.getInstance().setDepart("");
                        }
						gotoTradeloginScreenByJZJY();
					} else {
						// With several regions the department description is defaulted to an empty
						// string if unset, and the two lists are filled for the user.
						if (TradeController.getInstance().getDepartDesc() == null) {
                            TradeController.getInstance().setDepartDesc("");
                        }
						initData();
					}
					ObserverRegistry.unregister(requestTask);
				}

				@Override
				public void netException(Request2 request2, Exception e) {
					// The isFinishing check avoids a second toast and finish when the screen is
					// already closing; the task is still unregistered.
					if (!isFinishing()) {
						showToast(1);
						finish();
					}
					ObserverRegistry.unregister(requestTask);
				}

				@Override
				public void handleTimeout(Request2 request2) {
					if (!isFinishing()) {
						showToast(1);
						finish();
					}
					ObserverRegistry.unregister(requestTask);
				}

				// Left empty because the parsed result arrives through handleResponse(Object)
				// instead.
				@Override
				public void handleResponse(Request2 request2, Response2 response2) {
				}
			});
		}


	}

	/**
	 * 判断是否需要请求营业部列表
	 *
	 * @return true:需要，false:不需要
	 */
	private boolean judgeIsNeedRequestRegin() {
		// The broker index selects a row of ALL_ENTRUST_ATTRIBUTE. A request is needed unless the
		// row has at least 6 entries and entry 5 equals "1"; for example, a 6-entry row with "1"
		// at index 5 returns false, leading to direct login.
		entrustIndex = TradeController.getInstance().getBrokerIndex();
		if(DelegateDataBase.ALL_ENTRUST_ATTRIBUTE[entrustIndex].length < 6 || !DelegateDataBase.ALL_ENTRUST_ATTRIBUTE[entrustIndex][5].equals("1")){
			return true;
		}else{
			return false;
		}
	}


	/**
	 * 直接使用默认地址进行登录，无需选择分支机构操作。
	 */
	private void gotoTradeloginScreenByJZJY(){
		// Builds the login bundle with an empty department code, so no branch is chosen and the
		// default department text is used.
		Bundle bundle = new Bundle();
		bundle.putString("depart", "");
		bundle.putString("depart_hz", "证券交易中心");
		if (gotoFlag != null) {
			bundle.putString("gotoFlag", gotoFlag);
		}
		bundle.putBoolean("xcLoginProcedure", xcLoginProcedure);
		bundle.putBoolean("fromBrokerList", true);
		// A login bundle already held by TradeController overrides the haveNoLoginSorHaveOne value
		// taken from the launch extras.
		if(TradeController.getInstance().getLoginBundle() != null){
			Bundle savedBundle = TradeController.getInstance().getLoginBundle();
			if(savedBundle != null){
				haveNoLoginSorHaveOne = savedBundle.getBoolean("haveNoLoginSorHaveOne");
			}
		}
		bundle.putBoolean("haveNoLoginSorHaveOne" , haveNoLoginSorHaveOne);
		bundle.putBoolean("xcLoginProcedure", xcLoginProcedure);
		// Marking login as required and storing the bundle before opening the trade step lets that
		// step read the department; this path passes -1 where confirm passes 0.
		TradeController.getInstance().setLoginBundle(bundle);
		TradeController.getInstance().setLoginRequired(true);
		TradeHelper.openTradeStep((Context) RegionTableSM.this, -1);
		finish();
	}

	/**
	 * 初始化界面
	 */
	private void initData() {
		// With no zones the method returns early, so no adapter, list listener or confirm listener
		// is set.
		if (regions == null || regions.getRegionZones().isEmpty())
			return;
		adapter = new TradeListAdapter(this, regions.getRegionZones());
		// Zone 0 is highlighted and its branches are shown at once, matching oldPostion's starting
		// value of 0.
		adapter.setSelectItemPosition(0);
		listView.setAdapter(adapter);
		detileAdapter = new TradeDetileAdapter(this, ((RegionZone) regions.getRegionZones().get(0)).getRegions());
		detailListView.setAdapter(detileAdapter);
		confirmBtn.setOnClickListener(this);
		// Confirm stays off until a branch is picked, because onClick expects departBundle to be
		// set.
		confirmBtn.setEnabled(false);

		// 点击左侧地区列表事件
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			@SensorsDataInstrumented
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				SensorsDataAutoTrackHelper.trackListView(parent, view, position);
				// Tapping the zone already selected does nothing, so the current branch choice
				// survives.
				if (oldPostion == position) {
					return;
				}
				// The branch list and oldPostion1 are reset, and confirm is disabled, so a branch
				// index from the previous zone cannot be submitted under the new zone.
				detileAdapter.clearData();
				oldPostion = position;
				oldPostion1 = -1;
				confirmBtn.setBackgroundResource(R.drawable.btn_gray_1);
				confirmBtn.setTextColor(Color.BLACK);
				confirmBtn.setEnabled(false);
				TextView trader_City = (TextView) view.findViewById(R.id.child_tv);
				// With an empty zone label the branch list stays empty and the highlight does not
				// move, but oldPostion already points at the tapped zone.
				if ("".equals(trader_City.getText().toString())) {
					showShortToast("读取营业部列表失败！");
				} else {
					detileAdapter.setData(((RegionZone) regions.getRegionZones().get(position)).getRegions());
					adapter.setSelectItemPosition(position);
				}
			}
		});
		// 点击右侧营业部的列表事件
		detailListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			@SensorsDataInstrumented
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				SensorsDataAutoTrackHelper.trackListView(arg0, arg1, arg2);
				// Tapping the branch already selected is ignored.
				if (oldPostion1 == arg2) {
					return;
				}
				oldPostion1 = arg2;
				confirmBtn.setBackgroundResource(R.drawable.btn_blue_1);
				confirmBtn.setTextColor(Color.WHITE);
				// Confirm is enabled before the label check; an empty-label branch disables it
				// again, since departBundle would still be null or hold an earlier branch.
				confirmBtn.setEnabled(true);
				trader = (TextView) arg1.findViewById(R.id.child_tv);
				traderStr = trader.getText().toString();
				if ("".equals(traderStr)) {
					confirmBtn.setBackgroundResource(R.drawable.btn_gray_1);
					confirmBtn.setTextColor(Color.BLACK);
					confirmBtn.setEnabled(false);
					showShortToast("读取营业部列表失败！");
				} else {
					// Only a non-empty branch label leads to departBundle being built for this
					// position.
					setDepartDundle(arg2);
				}
			}
		});
	}

	/**
	 * Reads code and name from the zone at oldPostion and the branch at position; for example,
	 * zone 2 and branch 3 read getRegionZones().get(2).getRegions().get(3). It also moves the
	 * highlight in the branch list.
	 */
	public void setDepartDundle(int position) {
		detileAdapter.setSelectItemPosition(position);
		departBundle = new Bundle();
		String traderCode = ((RegionItem) ((RegionZone) regions.getRegionZones().get(oldPostion)).getRegions().get(position)).getCode();
		String traderName = ((RegionItem) ((RegionZone) regions.getRegionZones().get(oldPostion)).getRegions().get(position)).getName();
		departBundle.putString("depart", traderCode);
		departBundle.putString("depart_hz", traderName);
	}

	@Override
	@SensorsDataInstrumented
	public void onClick(View v) {
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
		// Confirm is enabled only after setDepartDundle has run for a non-empty branch, which is
		// why departBundle is used here without a null check.
		if (gotoFlag != null) {
			departBundle.putString("gotoFlag", gotoFlag);
		}
		// clearaccount is set only on this confirm path, not in the default bundle built by
		// gotoTradeloginScreenByJZJY.
		departBundle.putBoolean("clearaccount", true);
		departBundle.putBoolean("xcLoginProcedure", xcLoginProcedure);
		departBundle.putBoolean("fromBrokerList", true);
		departBundle.putBoolean("haveNoLoginSorHaveOne" , haveNoLoginSorHaveOne);
		TradeController.getInstance().setLoginBundle(departBundle);
		TradeController.getInstance().setLoginRequired(true);
		TradeHelper.openTradeStep((Context) RegionTableSM.this, 0);
		finish();
	}

	/**
	 * 地区列表
	 */
	class TradeListAdapter extends BaseAdapter {
		/**
		 * Left-list adapter over the zones; pos is the highlighted row, and -1 means none.
		 */
		private LayoutInflater inflater;
		private List<RegionZone> regionZones;
		private int pos = -1;

		public TradeListAdapter(Context context, List<RegionZone> regionZones) {
			inflater = LayoutInflater.from(context);
			this.regionZones = regionZones;
		}

		public void setData(List<RegionZone> regionZones) {
			this.regionZones = regionZones;
			notifyDataSetChanged();
		}

		/**
		 * Changing the highlight redraws the list so the previous row loses its colours.
		 */
		public void setSelectItemPosition(int position) {
			this.pos = position;
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return regionZones.size();
		}

		@Override
		public Object getItem(int position) {
			return regionZones.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ListViewHolder holder = null;
			// The usual view-holder reuse: a new row is inflated only when no recycled view is
			// offered, and otherwise its holder is taken from the tag.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.ui_expandable_child2, null);
				holder = new ListViewHolder();
				holder.background = (RelativeLayout) convertView.findViewById(R.id.rl_back);
				holder.label = (TextView) convertView.findViewById(R.id.child_tv);
				holder.arrow = (ImageView) convertView.findViewById(R.id.iv);

				convertView.setTag(holder);
			} else {
				holder = (ListViewHolder) convertView.getTag();
			}
			// The selected zone row shows the arrow and the highlight colour with white text;
			// every other row is reset, because recycled views keep their earlier styling.
			if (pos == position) {
				holder.arrow.setVisibility(View.VISIBLE);
				holder.background.setBackgroundColor(0xfff87f50);
				holder.label.setTextColor(Color.WHITE);
			} else {
				holder.arrow.setVisibility(View.GONE);
				holder.background.setBackgroundColor(Color.WHITE);
				holder.label.setTextColor(Color.BLACK);
			}
			holder.label.setText(regionZones.get(position).getName());
			return convertView;
		}

		private class ListViewHolder {
			RelativeLayout background;
			TextView label;
			ImageView arrow;
		}
	}

	/**
	 * 营业部列表
	 */
	class TradeDetileAdapter extends BaseAdapter {
		/**
		 * Right-list adapter over the branches of one zone; its list may be null after clearData.
		 */
		private LayoutInflater inflaterD;
		private List<RegionItem> regionItems;
		private int pos = -1;

		public TradeDetileAdapter(Context context, List<RegionItem> regionItems) {
			inflaterD = LayoutInflater.from(context);
			this.regionItems = regionItems;
		}

		/**
		 * Dropping the list and the highlight empties the visible list, because getCount returns 0
		 * for a null list.
		 */
		public void clearData() {
			this.regionItems = null;
			pos = -1;
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return regionItems == null ? 0 : regionItems.size();
		}

		public void setData(List<RegionItem> regionItems) {
			this.regionItems = regionItems;
			notifyDataSetChanged();
		}

		public void setSelectItemPosition(int position) {
			this.pos = position;
			notifyDataSetChanged();
		}

		@Override
		public Object getItem(int position) {
			return regionItems.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			DetileViewHolder holder = null;
			if (convertView == null) {
				convertView = inflaterD.inflate(R.layout.ui_expandable_child2, null);
				holder = new DetileViewHolder();
				holder.background = (RelativeLayout) convertView.findViewById(R.id.rl_back);
				holder.label = (TextView) convertView.findViewById(R.id.child_tv);
				convertView.setTag(holder);
			} else {
				holder = (DetileViewHolder) convertView.getTag();
			}
			// Highlight and reset work as in the zone adapter, but without the arrow.
			if (pos == position) {
				holder.background.setBackgroundColor(0xfff87f50);
				holder.label.setTextColor(Color.WHITE);
			} else {
				holder.background.setBackgroundColor(Color.WHITE);
				holder.label.setTextColor(Color.BLACK);
			}
			holder.label.setText(regionItems.get(position).getName());
			return convertView;
		}

		private class DetileViewHolder {
			RelativeLayout background;
			TextView label;
		}

	}

	@Override
	public boolean OnChildClick(View arg0) {
		// The header button tag is read as an Integer; tag 0 closes the screen, any other tag is
		// ignored, and true is always returned.
		int index = (Integer) arg0.getTag();
		switch (index) {
		case 0:
			finish();
			break;
		default:
			break;
		}
		return true;
	}

	@Override
	public void createTitleObj(Context context, DzhHeader.TitleObj titleObj) {
		// Fills the header's title from a string resource and registers this activity as the
		// listener that receives OnChildClick.
		String title = context.getResources().getString(R.string.yingyeliebiao);
		titleObj.titleId = 4392;
		titleObj.title = title;
		titleObj.listener = this;
	}

	@Override
	public void getTitle(DzhHeader title) {
		this.mTitleView = title;
	}

	@Override
	protected void changeLookFace(ColorScheme scheme) {
		super.changeLookFace(scheme);
		// The header gets the new colour scheme after the activity's own views have.
		mTitleView.changeLookFace(scheme);
	}

}

/*
 * Shows a full-screen filter popup that lists up to six groups of job options, each as a title
 * over a grid, and collects the options the user picks. Each grid has its own adapter, and all of
 * them read one shared selectItems list. The adapters draw an option as picked only when its
 * selected flag is set and it is also in that list. A tap goes through checkItem and
 * addSelectItem, which update both the flag and the list, and then refreshes that group's grid.
 * Reset puts the default items back as the selection. Confirm passes the list to the
 * FilterCallback, but only if it is not empty.
 */
package com.tencent.im.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.dazhihui.AppSettings2;
import com.android.dazhihui.R;
import com.android.dazhihui.ui.widget.NoScrollGridView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.tencent.im.bean.JobTypeItem;
import com.tencent.im.bean.JobTypes;

import java.util.ArrayList;
import java.util.List;

public class JobPopupWindow extends PopupWindow {
	private View top;
	/**
	 * The current selection, shared by every group's adapter and handed to the callback on
	 * confirm. Each item's selected flag is kept in step with whether the item is in this list.
	 */
	List<JobTypeItem> selectItems = new ArrayList<JobTypeItem>();
	/**
	 * Items that reset makes the selection again. Their selected flags are set to true when reset
	 * runs.
	 */
	List<JobTypeItem> defaultItems = new ArrayList<JobTypeItem>();
	private TextView title0;
	private TextView title1;
	private TextView title2;
	private TextView title3;
	private TextView title4;
	private TextView title5;
	private GridView grid0;
	private GridView grid1;
	private GridView grid2;
	private GridView grid3;
	private GridView grid4;
	private GridView grid5;
	private TextView reset;
	private TextView selectOK;
	Context mContext;

	/**
	 * This constructor does not set dataList, so it stays empty and all six title and grid slots
	 * are hidden.
	 */
	public JobPopupWindow(Context context) {
		super(context);
		mContext = context;
		init();
	}

	private JobFlag flag;

	public enum JobFlag {
		JOB_TYPE_ZHAOPIN, JOB_TYPE_IUZHI
	}

	private List<JobTypes> dataList = new ArrayList<JobTypes>();

	/**
	 * dataList must be assigned before init(), because init() ends by building the grids from it.
	 */
	public JobPopupWindow(Context context, JobFlag flag, List<JobTypes> data) {
		mContext = context;
		dataList = data;
		this.flag = flag;
		init();
	}

	public JobPopupWindow(Context context, JobFlag flag, List<JobTypes> data,
			List<JobTypeItem> selects) {
		mContext = context;
		dataList = data;
		this.flag = flag;
		// The items are copied into the list, but their selected flags are left as they are.
		// getView shows an item as picked only if its flag is already true.
		selectItems.addAll(selects);
		init();
	}

	public JobPopupWindow(Context context, JobFlag flag, List<JobTypes> data,
			List<JobTypeItem> selects, List<JobTypeItem> defaults) {
		mContext = context;
		dataList = data;
		this.flag = flag;
		selectItems.clear();
		selectItems.addAll(selects);
		defaultItems.clear();
		defaultItems.addAll(defaults);
		init();
	}

	public interface FilterCallback {
		public void filterCallback(List<JobTypeItem> selectedItems);
	}

	FilterCallback callback;

	public void setFilterCallback(FilterCallback callback) {
		this.callback = callback;
	}

	public void setDefaultItems(List<JobTypeItem> items) {
		defaultItems.clear();
		defaultItems.addAll(items);
	}

	/**
	 * Inflates the layout and wires the close, reset and confirm controls. It then builds the
	 * grids and sizes the window to the screen width and height from AppSettings2.
	 */
	private void init() {
		LayoutInflater inflater = LayoutInflater.from(mContext);
		View view = inflater.inflate(R.layout.job_popupwindow, null);
		top = view.findViewById(exocr.R.id.top);
		title0 = (TextView) view.findViewById(R.id.title0);
		title1 = (TextView) view.findViewById(R.id.title1);
		title2 = (TextView) view.findViewById(R.id.title2);
		title3 = (TextView) view.findViewById(R.id.title3);
		title4 = (TextView) view.findViewById(R.id.title4);
		title5 = (TextView) view.findViewById(R.id.title5);
		grid0 = (NoScrollGridView) view.findViewById(R.id.grivdview0);
		grid1 = (NoScrollGridView) view.findViewById(R.id.grivdview1);
		grid2 = (NoScrollGridView) view.findViewById(R.id.grivdview2);
		grid3 = (NoScrollGridView) view.findViewById(R.id.grivdview3);
		grid4 = (NoScrollGridView) view.findViewById(R.id.grivdview4);
		grid5 = (NoScrollGridView) view.findViewById(R.id.grivdview5);
		reset = (TextView) view.findViewById(R.id.reset);
		selectOK = (TextView) view.findViewById(R.id.selectok);

		setContentView(view);
		ImageView close = (ImageView) view.findViewById(R.id.close);
		close.setOnClickListener(new View.OnClickListener() {

			@Override
			@SensorsDataInstrumented
			public void onClick(View clicked) {
				SensorsDataAutoTrackHelper.trackViewOnClick(clicked);
				dismiss();
			}
		});
		// Taps on the top area of the layout close the popup, just as the close icon does.
		top.setOnClickListener(new View.OnClickListener() {

			@Override
			@SensorsDataInstrumented
			public void onClick(View clicked) {
				SensorsDataAutoTrackHelper.trackViewOnClick(clicked);
				dismiss();
			}
		});

		reset.setOnClickListener(new View.OnClickListener() {

			@Override
			@SensorsDataInstrumented
			public void onClick(View clicked) {
				SensorsDataAutoTrackHelper.trackViewOnClick(clicked);
				// Flags are cleared on the old selection and on every option in every group.
				// Default items that are not in any group are still cleared this way.
				for (int i = 0; i < selectItems.size(); i++) {
					selectItems.get(i).selected = false;
				}
				for (int i = 0; i < dataList.size(); i++) {
					for (int j = 0; j < dataList.get(i).optional.size(); j++) {
						dataList.get(i).optional.get(j).selected = false;
					}
				}
				selectItems.clear();
				for (int i = 0; i < defaultItems.size(); i++) {
					defaultItems.get(i).selected = true;
				}
				// The defaults are added after the clear, so after a reset the selection is
				// exactly the default list. That may be empty, and confirm would then refuse.
				selectItems.addAll(defaultItems);
				// Every grid is refreshed, because reset can change options in any group.
				for (int i = 0; i < adapterList.size(); i++) {
					adapterList.get(i).notifyDataSetChanged();
				}

			}
		});

		selectOK.setOnClickListener(new View.OnClickListener() {

			@Override
			@SensorsDataInstrumented
			public void onClick(View clicked) {
				SensorsDataAutoTrackHelper.trackViewOnClick(clicked);
				// An empty selection shows a short toast and keeps the popup open, so the callback
				// never receives an empty list.
				if (selectItems != null && selectItems.size() <= 0) {
					Toast.makeText(mContext, "请至少选择一项筛选条件", Toast.LENGTH_SHORT)
							.show();
					return;
				}
				if (callback != null) {
					// The callback gets the selectItems field itself, not a copy, so a later reset
					// or tap in this popup changes the list the caller holds.
					callback.filterCallback(selectItems);
				}
				dismiss();
			}
		});
		setAllAdapter();
		int height = AppSettings2.getScreenInfo().getHeight();
		this.setWidth(AppSettings2.getScreenInfo().getWidth());
		this.setHeight(height);
		// The window is not focusable and ignores outside touches. Only the close icon, the top
		// area and confirm dismiss it.
		this.setFocusable(false);
		this.setOutsideTouchable(false);
		this.update();
		ColorDrawable dw = new ColorDrawable(mContext.getResources().getColor(
				R.color.half_transparent));
		this.setBackgroundDrawable(dw);
	}

	JobAdapter adapter0;
	JobAdapter adapter1;
	JobAdapter adapter2;
	JobAdapter adapter3;
	JobAdapter adapter4;
	JobAdapter adapter5;

	/**
	 * Holds the adapters that were built, in group order. Reset walks this list to refresh the
	 * grids.
	 */
	List<JobAdapter> adapterList = new ArrayList<JobAdapter>();

	/**
	 * Up to six groups are shown, one title and grid per entry of dataList in order. Entries past
	 * the sixth are ignored, and the slots with no group are hidden. dataList must be non-null;
	 * the constructor that takes only a Context leaves it empty.
	 */
	public void setAllAdapter() {
		int arrayLength = dataList.size();
		if (arrayLength >= 1) {
			title0.setText(dataList.get(0).label);
			adapter0 = new JobAdapter(mContext, dataList.get(0));
			grid0.setAdapter(adapter0);
			grid0.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				@SensorsDataInstrumented
				public void onItemClick(AdapterView<?> parent, View view, int position,
						long id) {
					SensorsDataAutoTrackHelper.trackListView(parent, view, position);
					// The position is an index into this group's optional list, because the
					// adapter shows exactly that list.
					JobTypes item = dataList.get(0);
					checkItem(item, position);
					adapter0.notifyDataSetChanged();
				}
			});
			adapterList.add(adapter0);
		} else {
			title0.setVisibility(View.GONE);
			grid0.setVisibility(View.GONE);
		}
		if (arrayLength >= 2) {
			title1.setText(dataList.get(1).label);
			adapter1 = new JobAdapter(mContext, dataList.get(1));
			grid1.setAdapter(adapter1);
			grid1.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				@SensorsDataInstrumented
				public void onItemClick(AdapterView<?> parent, View view, int position,
						long id) {
					SensorsDataAutoTrackHelper.trackListView(parent, view, position);
					JobTypes item = dataList.get(1);
					checkItem(item, position);
					adapter1.notifyDataSetChanged();
				}
			});
			adapterList.add(adapter1);
		} else {
			title1.setVisibility(View.GONE);
			grid1.setVisibility(View.GONE);
		}
		if (arrayLength >= 3) {
			title2.setText(dataList.get(2).label);
			adapter2 = new JobAdapter(mContext, dataList.get(2));
			grid2.setAdapter(adapter2);
			grid2.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				@SensorsDataInstrumented
				public void onItemClick(AdapterView<?> parent, View view, int position,
						long id) {
					SensorsDataAutoTrackHelper.trackListView(parent, view, position);
					JobTypes item = dataList.get(2);
					checkItem(item, position);
					adapter2.notifyDataSetChanged();
				}
			});
			adapterList.add(adapter2);
		} else {
			title2.setVisibility(View.GONE);
			grid2.setVisibility(View.GONE);
		}
		if (arrayLength >= 4) {
			title3.setText(dataList.get(3).label);
			adapter3 = new JobAdapter(mContext, dataList.get(3));
			grid3.setAdapter(adapter3);
			grid3.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				@SensorsDataInstrumented
				public void onItemClick(AdapterView<?> parent, View view, int position,
						long id) {
					SensorsDataAutoTrackHelper.trackListView(parent, view, position);
					JobTypes item = dataList.get(3);
					checkItem(item, position);
					adapter3.notifyDataSetChanged();
				}
			});
			adapterList.add(adapter3);
		} else {
			title3.setVisibility(View.GONE);
			grid3.setVisibility(View.GONE);
		}
		if (arrayLength >= 5) {
			title4.setText(dataList.get(4).label);
			adapter4 = new JobAdapter(mContext, dataList.get(4));
			grid4.setAdapter(adapter4);
			grid4.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				@SensorsDataInstrumented
				public void onItemClick(AdapterView<?> parent, View view, int position,
						long id) {
					SensorsDataAutoTrackHelper.trackListView(parent, view, position);
					JobTypes item = dataList.get(4);
					checkItem(item, position);
					adapter4.notifyDataSetChanged();
				}
			});
			adapterList.add(adapter4);
		} else {
			title4.setVisibility(View.GONE);
			grid4.setVisibility(View.GONE);
		}
		if (arrayLength >= 6) {
			title5.setText(dataList.get(5).label);
			adapter5 = new JobAdapter(mContext, dataList.get(5));
			grid5.setAdapter(adapter5);
			grid5.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				@SensorsDataInstrumented
				public void onItemClick(AdapterView<?> parent, View view, int position,
						long id) {
					SensorsDataAutoTrackHelper.trackListView(parent, view, position);
					JobTypes item = dataList.get(5);
					checkItem(item, position);
					adapter5.notifyDataSetChanged();
				}
			});
			adapterList.add(adapter5);
		} else {
			title5.setVisibility(View.GONE);
			grid5.setVisibility(View.GONE);
		}

	}

	/**
	 * 重新确定父类和互斥兄弟类里面的selced状态值
	 * 
	 * @param parent
	 *            父类
	 * @param position
	 *            选中的子选项
	 */
	public void checkItem(JobTypes parent, int position) {
		// When parentMultiple is 0, taps can add several options. Any selected option with the
		// same parentID but a different exclusive value is dropped, and then the tapped option is
		// toggled. For example, with A (exclusive 1) and B and C (exclusive 0), where B and C are
		// selected, tapping A removes B and C and adds A. Tapping C while only B is selected keeps
		// B and adds C. The parentID match runs over the whole selection, not only this group.
		JobTypeItem curItem = parent.optional.get(position);
		if (curItem.parentMultiple == 0) {
			List<JobTypeItem> itemToRemove = new ArrayList<JobTypeItem>();
			// get itemToRemove
			for (int i = 0; i < selectItems.size(); i++) {
				JobTypeItem itemInDlist = selectItems.get(i);
				if (itemInDlist.parentID == curItem.parentID
						&& itemInDlist.exclusive != curItem.exclusive) {
					itemInDlist.selected = false;
					itemToRemove.add(itemInDlist);
				}
			}
			// remove from selectedItems
			selectItems.removeAll(itemToRemove);
			// add cur
			addSelectItem(curItem);
		} else {
			// deselect every selected child of this parent first
			for (int i = 0; i < parent.optional.size(); i++) {
				JobTypeItem curChild = parent.optional.get(i);
				if (curChild.selected) {
					curChild.selected = false;
					selectItems.remove(curChild);
				}
			}
			addSelectItem(curItem);
		}
	}

	/**
	 * 在selectItems里面添加或删除此项
	 * 
	 */
	public void addSelectItem(JobTypeItem item) {
		item.selected = true;
		if (!selectItems.contains(item)) {
			selectItems.add(item);
		} else {
			item.selected = false;
			selectItems.remove(item);
		}
	}

	/**
	 * Caches the row's views in the row's tag, so reused rows skip findViewById.
	 */
	private static class ViewHolder {
		TextView name;
		ImageView select;
		RelativeLayout item;
	}

	/**
	 * Adapter for one group. It shows the group's optional list directly, not a copy, so flag
	 * changes made by checkItem appear after notifyDataSetChanged.
	 */
	class JobAdapter extends BaseAdapter {

		private Context context;
		private List<JobTypeItem> itemList;
		private LayoutInflater inflater;

		public JobAdapter(Context context, JobTypes list) {
			this.context = context;
			types = list;
			this.itemList = list.optional;
			// Groups whose label contains this text get taller name cells. The height is applied
			// only when a row is first inflated.
			if (types.label.contains("行业")) {
				bigHeight = true;
			}
			inflater = LayoutInflater.from(context);
		}

		JobTypes types;
		boolean bigHeight = false;

		@Override
		public int getCount() {
			return itemList.size();
		}

		@Override
		public Object getItem(int position) {
			return itemList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.zhaopin_job_item, parent,
						false);
				holder.name = (TextView) convertView.findViewById(R.id.name);
				holder.select = (ImageView) convertView.findViewById(R.id.select);
				holder.item = (RelativeLayout) convertView.findViewById(R.id.item);
				if (bigHeight) {
					holder.name.setHeight(dip2px(context, 32));
				}
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			JobTypeItem item = itemList.get(position);
			holder.name.setText(item.name);
			holder.select.setVisibility(View.GONE);
			// A row shows as picked only when its flag is set and the item is in the shared
			// selection. Otherwise the flag is cleared here, so drawing the row also brings stale
			// flags back in line with the list.
			if (item.selected && selectItems.contains(item)) {
				holder.select.setVisibility(View.VISIBLE);
				holder.name.setTextColor(Color.rgb(51, 102, 204));
				holder.item.setBackgroundResource(R.drawable.job_selected_bg);
			} else {
				item.selected = false;
				holder.select.setVisibility(View.GONE);
				holder.name.setTextColor(Color.rgb(71, 71, 71));
				holder.item.setBackgroundResource(R.drawable.job_select_bg);
			}
			return convertView;
		}

		/**
		 * This only affects rows inflated after the call. Recycled rows keep their earlier height.
		 */
		public void setName2lines() {
			bigHeight = true;
		}
	}

	/**
	 * Converts dp to pixels and rounds to the nearest pixel. For example, 32 dp at density 2.0
	 * gives 64.5, which becomes 64, and at density 1.5 gives 48.5, which becomes 48.
	 */
	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}

}

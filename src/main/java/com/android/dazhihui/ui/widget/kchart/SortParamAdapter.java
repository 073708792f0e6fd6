/*
 * RecyclerView adapter that lists indicator configs so they can be reordered and shown or hidden,
 * in one of two modes. In main mode the list holds all indicator configs except JYB; it is loaded
 * at construction and rebuilt through a posted Handler task whenever IndicatorManager reports a
 * change. In sub mode, init fills the list for one slot with configs filtered by IndicatorManager.
 * A drag swaps two rows and saves the new order. In sub mode, an item-range-changed observer
 * copies edited rows into the stored configs by name and saves them.
 */
package com.android.dazhihui.ui.widget.kchart;

import android.app.Activity;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.dazhihui.AppSettings;
import com.android.dazhihui.R;
import com.android.dazhihui.ui.screen.ColorScheme;
import com.android.dazhihui.ui.widget.stockchart.KChartContainer;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SortParamAdapter extends RecyclerView.Adapter
		implements OnItemMoveListener2 {

	/**
	 * Rows on screen; rebuilt by initMainState in main mode and by init in sub mode.
	 */
	private final List<IndicatorConfig> list;

	private ItemTouchHelper itemTouchHelper;

	private ColorScheme lookFace;

	private boolean isMain;

	private Activity activity;

	/**
	 * Slot position set by init; onMove uses it only in sub mode.
	 */
	private int index;

	private KChartContainer kChartContainer;

	private ExtraParamPopup dialog;

	public SortParamAdapter(Activity activity, KChartContainer kChartContainer
			, ItemTouchHelper itemTouchHelper, ColorScheme lookFace
			, boolean isMain) {
		list = new ArrayList<>();
		this.itemTouchHelper = itemTouchHelper;
		this.lookFace = lookFace;
		this.isMain = isMain;
		this.activity = activity;
		this.kChartContainer = kChartContainer;
		if (isMain) {
			initMainState();
			// The listener holds only a weak reference, and reloadMain is static, so the manager
			// does not keep this adapter alive.
			final WeakReference<SortParamAdapter> adapterRef = new WeakReference<>(this);
			IndicatorManager.getInstance().addListener((oldList, newList) -> new Handler().post(
					() -> reloadMain(adapterRef)));
		}
	}

	/**
	 * In main mode the list is left as is, and only the dialog is stored and the observer
	 * registered.
	 */
	public void init(@Nullable ExtraParamPopup dialog, final int position) {
		if (!isMain) {
			list.clear();
			index = position;
			List<IndicatorConfig> configList = AppSettings.getInstance().getIndicatorConfigs(
					IndicatorManager.getInstance().getIndicatorCode(), position);
			list.addAll(IndicatorManager.getInstance().filterIndicators(configList));
		}
		this.dialog = dialog;
		registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
			@Override
			public void onItemRangeChanged(int positionStart, int itemCount) {
				// Stored configs are matched by name; each one that matches a row takes that row's
				// state, then the slot is saved and IndicatorManager is told.
				if (!isMain) {
					List<IndicatorConfig> configList = AppSettings.getInstance().getIndicatorConfigs(
							IndicatorManager.getInstance().getIndicatorCode(), position);
					for (IndicatorConfig config1 : list) {
						for (IndicatorConfig config2 : configList) {
							if (config2.name.equals(config1.name)) {
								config2.copyFrom(config1);
								break;
							}
						}
					}
					AppSettings.getInstance().saveIndicatorConfigs(configList, IndicatorManager.getInstance().getIndicatorCode(), position);
					IndicatorManager.getInstance().setIndicatorParam(IndicatorManager.getInstance().getIndicatorCode(), position);
				}
			}
		});
	}

	private static void reloadMain(WeakReference<SortParamAdapter> adapterRef) {
		SortParamAdapter adapter = adapterRef.get();
		if (adapter != null) {
			adapter.initMainState();
			adapter.notifyDataSetChanged();
		}
	}

	private void initMainState() {
		list.clear();
		// Removing JYB from a copy leaves the list returned by AppSettings unchanged.
		List<IndicatorConfig> configList = AppSettings.getInstance().getIndicatorConfigs((IndicatorType)null);
		List<IndicatorConfig> config = new ArrayList<>(configList);
		this.removeState(config, new IndicatorConfig(IndicatorType.JYB.label));

		list.addAll(config);
	}

	/**
	 * Removes only the first entry with a matching name.
	 */
	private void removeState(@NonNull List<IndicatorConfig> list, @NonNull IndicatorConfig config) {
		for(int i = 0; i < list.size(); ++i) {
			IndicatorConfig config1 = list.get(i);
			if (config1 != null && config.name.equals(config1.name)) {
				list.remove(config1);
				break;
			}
		}

	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		int layoutId = isMain ? R.layout.kline_main_param : R.layout.kline_extra_param;
		View itemView = LayoutInflater.from(parent.getContext())
				.inflate(layoutId, parent, false);
		return new KParamSortHolder(itemView, activity, kChartContainer
				, this, itemTouchHelper, isMain, lookFace, dialog);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		((KParamSortHolder) holder).bind(list.get(position));
	}

	@Override
	public int getItemCount() {
		return list.size();
	}

	/**
	 * In main mode the whole reordered list is saved. In sub mode the rows are found by name in
	 * the slot's full stored list, which can hold rows filtered out here, and swapped there only
	 * if both are found. For example, rows [A, C] over stored [A, B, C] moved 0 to 1 give stored
	 * [C, B, A].
	 */
	@Override
	public boolean onMove(RecyclerView recyclerView, int fromPosition, int toPosition) {
		Collections.swap(list, fromPosition, toPosition);
		notifyItemMoved(fromPosition, toPosition);
		if (isMain) {
			AppSettings.getInstance().saveIndicatorConfigs(list);
			IndicatorManager.getInstance().clearIndicators();
		} else {
			List<IndicatorConfig> configList = AppSettings.getInstance().getIndicatorConfigs(
					IndicatorManager.getInstance().getIndicatorCode(), index);
			// The rows were already swapped above, but a swap is symmetric, so finding them in
			// either order gives the same result.
			int fromIndex = findIndex(configList, list.get(fromPosition));
			int toIndex = findIndex(configList, list.get(toPosition));
			if (fromIndex >=0 && toIndex >=0) {
				Collections.swap(configList, fromIndex, toIndex);
			}
			AppSettings.getInstance().saveIndicatorConfigs(configList
					, IndicatorManager.getInstance().getIndicatorCode(), index);
			IndicatorManager.getInstance().setIndicatorParam(
					IndicatorManager.getInstance().getIndicatorCode(), index);
		}
		return false;
	}

	/**
	 * Returns -1 when no config has the same name.
	 */
	private int findIndex(@NonNull List<IndicatorConfig> list, @NonNull IndicatorConfig config) {
		for (int i = 0; i < list.size(); i++) {
			if (config.name.equals(list.get(i).name)) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * True only when more than two rows have flag1 set: three enabled gives true, two gives false.
	 */
	boolean canChangeShowState() {
		int count = 0;
		for (IndicatorConfig config : list) {
			if (config.isFlag1Set()) {
				count++;
			}
		}
		return count > 2;
	}

}

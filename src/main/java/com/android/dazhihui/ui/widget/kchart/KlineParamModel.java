/*
 * Keeps the K-line chart's main indicator and, for each sub-chart slot, a pending indicator (what
 * was chosen) and a selected indicator (what can actually be shown for the bound stock). The
 * constructor and refresh run load, which reads the stored main label, each slot's
 * enabled-indicator list from AppSettings and each slot's saved label from MarketDataBase.
 * bindStock attaches a stock and container and reloads, so overlay indicators that do not match
 * the stock fall back to defaults. Changes go through canSelect, applyIndex and setIndicator, and
 * saveSelections writes the labels back. paramCount and mainIndex are static, so every instance
 * shares them.
 */
package com.android.dazhihui.ui.widget.kchart;

import android.support.annotation.IntRange;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.SparseArray;

import com.android.dazhihui.AppSettings;
import com.android.dazhihui.storage.database.MarketDataBase;
import com.android.dazhihui.ui.model.stock.StockVo;
import com.android.dazhihui.ui.widget.stockchart.ChartIndicatorUtil;
import com.android.dazhihui.ui.widget.stockchart.KChartContainer;
import com.android.dazhihui.util.KChartUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

class KlineParamModel implements IndicatorSelector {

	/**
	 * Zero means not yet read; getParamCount loads it once and setParamCount keeps it between 2
	 * and 4.
	 */
	private static @IntRange(from = 2, to = 4)
	int paramCount;

	/**
	 * Stays null until loaded from storage or from currentIndicator; being static, a change made
	 * through one model is seen by all.
	 */
	private static IndicatorType mainIndex;
	final String modelName;

	/**
	 * Slot count used only when MarketDataBase has no stored count.
	 */
	private final int defaultCount;

	/**
	 * Main-chart indicators in config order with no duplicates; refreshMainIndexes rebuilds it.
	 */
	private final Set<IndicatorType> availableMainIndexes = new LinkedHashSet<>();

	/**
	 * Per slot, the indicators whose config has flag1 set, in config order with duplicates
	 * removed.
	 */
	private final SparseArray<List<IndicatorType>> subIndexLists = new SparseArray<>(4);

	/**
	 * 已启用（已滑动到该位置）的副图指标列表
	 */
	private final SparseArray<IndicatorType> selectedIndexes = new SparseArray<>(4);

	/**
	 * 已被选择（包括点击和滑动）的副图指标列表
	 */
	private final SparseArray<IndicatorType> pendingIndexes = new SparseArray<>(4);

	/**
	 * Per-slot defaults; a slot with no entry falls back to VOL in getDefaultIndex and
	 * fallbackIndex.
	 */
	final SparseArray<IndicatorType> defaultIndexes = new SparseArray<>(4);
	private StockVo stockVo;

	private KChartContainer chartContainer;

	KlineParamModel(String modelName, int defaultCount) {
		this.modelName = modelName;
		this.defaultCount = defaultCount;
		// onInit runs before load, so an override can fill state such as defaultIndexes before any
		// slot is resolved.
		onInit();
		load();
	}

	void onInit() {}

	/**
	 * Order matters: the stored main label is applied before loadMainIndex, the lists come before
	 * the saved labels, and loadSelectedIndexes runs last to fill every slot that is still empty
	 * with its default.
	 */
	private void load() {
		// 主图状态
		loadMainFromStorage();
		loadMainIndex();
		refreshMainIndexes();
		// 副图指标状态
		loadSubIndexLists();
		loadSavedSelections();
		loadSelectedIndexes();
	}

	/**
	 * Unlike load, this skips the stored main label and also checks the overlay main indicator
	 * against the newly bound stock.
	 */
	private void reload() {
		refreshMainIndexes();
		loadMainIndex();
		// 需要重新校验
		if (stockVo != null && mainIndex != null && mainIndex.overlay) {
			if (!IndexRules.getVipIndicator(mainIndex).matchesStock(stockVo)) {
				mainIndex = IndicatorType.MA;
			}
		}
		loadSubIndexLists();
		loadSavedSelections();
		loadSelectedIndexes();
	}

	/**
	 * Takes the value from currentIndicator only when no main indicator exists yet, or when that
	 * value is an overlay whose VIP config is loaded.
	 */
	private void loadMainIndex() {
		IndicatorType converted = this.currentIndicator((KChartContainer) null);
		if (mainIndex == null
			|| converted != null && converted.overlay && IndexRules.getVipIndicator(converted).isLoaded()) {
			mainIndex = converted;
		}
	}

	private void loadSubIndexLists() {
		for (int i = 0; i < getParamCount(); i++) {
			loadSubIndexList(modelName, i);
		}
	}

	/**
	 * The getters are called for their side effect: each stores the default into an empty slot, so
	 * afterwards slots 0 to count-1 all have entries.
	 */
	private void loadSelectedIndexes() {
		for (int i = 0; i < getParamCount(); i++) {
			getSelectedIndex(i);
			getPendingIndex(i);
		}
	}

	/**
	 * Leaves mainIndex unchanged and only reports MA while the overlay main indicator does not
	 * match the bound stock.
	 */
	@NonNull
	public IndicatorType getMainIndex() {
		if (mainIndex != null
				&& mainIndex.overlay
				&& stockVo != null
				&& !IndexRules.getVipIndicator(mainIndex).matchesStock(stockVo)) {
			// 还原成默认的主图指标
			return IndicatorType.MA;
		}
		return mainIndex;
	}

	@NonNull
	public List<IndicatorType> getAvailableIndexes() {
		List<IndicatorType> indexes = new ArrayList<>();
		addAllowedIndexes(stockVo, indexes, availableMainIndexes);
		return indexes;
	}

	public void bindStock(KChartContainer chartContainer, StockVo stockVo) {
		this.stockVo = stockVo;
		this.chartContainer = chartContainer;
		reload();
	}

	/**
	 * Only config names that map to a MAIN_INDEX type are kept; unknown names are skipped.
	 */
	public void refreshMainIndexes() {
		List<IndicatorConfig> configList = AppSettings.getInstance().getIndicatorConfigs(mainIndex);
		availableMainIndexes.clear();
		for (int i = 0; i < configList.size(); i++) {
			IndicatorType type = IndicatorType.fromLabelAndGroup(configList.get(i).name, IndicatorType2.MAIN_INDEX);
			if (type != null) {
				availableMainIndexes.add(type);
			}
		}
	}

	/**
	 * The list object for a slot is created once and then cleared and refilled, so it survives
	 * reloads; the set merges names that map to the same type.
	 */
	public void loadSubIndexList(String model, int index) {
		List<IndicatorConfig> configList = AppSettings.getInstance().getIndicatorConfigs(modelName, index);
		List<IndicatorType> subList = subIndexLists.get(index);
		if (subList == null) {
			subList = new ArrayList<>();
			subIndexLists.put(index, subList);
		}
		Set<IndicatorType> set = new LinkedHashSet<>();
		for (int i = 0; i < configList.size(); i++) {
			IndicatorConfig config = configList.get(i);
			if (config.isFlag1Set()) {
				IndicatorType type = IndicatorType.fromLabel(config.name);
				if (type != null) {
					set.add(type);
				}
			}
		}

		subList.clear();
		subList.addAll(set);
	}

	String getModelName() {
		return modelName;
	}

	/**
	 * An empty slot is filled with the default and stored, so later default changes do not alter
	 * it.
	 */
	@NonNull
	public IndicatorType getSelectedIndex(int position) {
		IndicatorType indicatorType = selectedIndexes.get(position);
		if (indicatorType == null) {
			indicatorType = getDefaultIndex(position);
		}

		selectedIndexes.put(position, indicatorType);
		return indicatorType;
	}

	@NonNull
	public IndicatorType getPendingIndex(int position) {
		IndicatorType indicatorType = pendingIndexes.get(position);
		if (indicatorType == null) {
			indicatorType = getDefaultIndex(position);
		}

		pendingIndexes.put(position, indicatorType);
		return indicatorType;
	}

	@NonNull
	public IndicatorType getDefaultIndex(int position) {
		IndicatorType indicatorType = defaultIndexes.get(position);
		if (indicatorType == null) {
			indicatorType = IndicatorType.VOL;
		}
		return indicatorType;
	}

	/**
	 * Only overlay types in the SECOND_INDEX or THIRD_INDEX group are checked; with a bound stock
	 * they fail over to the slot default, and with no stock the type is returned unchanged.
	 */
	private IndicatorType resolveIndex(IndicatorType type, int position) {
		if (type.overlay) {
			IndicatorType2 group = type.group;
			if (group == IndicatorType2.THIRD_INDEX
				|| group == IndicatorType2.SECOND_INDEX) {
				StockVo stockVo = this.getStockVo();
				KChartConfig config = IndexRules.getVipIndicator(type);
				if (stockVo != null && !config.matchesStock(stockVo)) {
					return this.getDefaultIndex(position);
				}
			}
		}

		return type;
	}

	/**
	 * 已启用（已滑动到该位置）的副图指标列表
	 */
	@NonNull
	public List<IndicatorType> getSelectedIndexes() {
		List<IndicatorType> subIndexes = new ArrayList<>();

		for (int i = 0; i < getParamCount(); i++) {
			subIndexes.add(getSelectedIndex(i));
		}
		return subIndexes;
	}

	/**
	 * Cycles through the slot's filtered list: with [A, B, C], C or an absent current gives A. The
	 * list must be non-empty, or get(0) throws.
	 */
	@NonNull
	public IndicatorType getNextIndex(@NonNull IndicatorType current, int position) {
		List<IndicatorType> indicatorTypes = getSubIndexList(position);
		int index = indicatorTypes.indexOf(current);
		if (index >= 0 && index < indicatorTypes.size() - 1) {
			return indicatorTypes.get(index + 1);
		} else {
			return indicatorTypes.get(0);
		}
	}

	public boolean isSelected(@NonNull IndicatorType indicator, int position) {
		return getSelectedIndex(position) == indicator;
	}

	/**
	 * For a main-group type, it returns true only when the main indicator changes. For a sub type
	 * that is not already selected, it applies the type; a type outside the slot's enabled list
	 * has its pending label saved at once and returns false.
	 */
	@Override
	public boolean canSelect(@NonNull IndicatorType type, int position) {
		if (type.group == IndicatorType2.MAIN_INDEX) {
			if (type != this.mainIndex) {
				this.mainIndex = type;
				if (this.mainIndex.overlay) {
					if (IndexRules.getVipIndicator(mainIndex).isDrawable()) {
						refreshDependentIndexes();
					}
				}

				return true;
			}
		} else if (this.getSelectedIndex(position) != type) {
			this.applyIndex(type, position);
			List<IndicatorType> indicatorTypes = this.getSubIndexList(position);
			if (!indicatorTypes.contains(type)) {
				this.saveIndex(position);
				return false;
			}

			return true;
		}

		return false;
	}

	/**
	 * Any slot that is showing a drawable overlay gets its fallback, which is also enabled in that
	 * slot's list.
	 */
	private void refreshDependentIndexes() {
		for (int i = 0; i < getParamCount(); i++) {
			IndicatorType subIndexType = getSelectedIndex(i);
			if (subIndexType.overlay && IndexRules.getVipIndicator(subIndexType).isDrawable()) {
				this.applyIndex(fallbackIndex(i), i);
			}

		}
	}

	/**
	 * Besides choosing the default, this enables the default in the slot's stored config, which
	 * writes to AppSettings.
	 */
	private IndicatorType fallbackIndex(int i) {
		IndicatorType type = defaultIndexes.get(i);
		if (type == null) {
			type = IndicatorType.VOL;
		}

		enableIndex(i, type);
		return type;
	}

	/**
	 * Only acts when the type is missing from the filtered list: it sets flag1 on the config with
	 * the same name, saves all configs for the slot, and reloads the list.
	 */
	private void enableIndex(int i, IndicatorType type) {
		List<IndicatorType> list = getSubIndexList(i);
		if (!list.contains(type)) {
			List<IndicatorConfig> list2 = AppSettings.getInstance().getIndicatorConfigs(modelName, i);

			for (IndicatorConfig item : list2) {
				if (type.label.equals(item.name)) {
					item.setFlag1(true);
					break;
				}
			}

			AppSettings.getInstance().saveIndicatorConfigs(list2, modelName, i);
			loadSubIndexList(modelName, i);
		}
	}

	/**
	 * Every slot that shows or has pending the given indicator is switched to its fallback;
	 * storage is written only if at least one slot changed.
	 */
	@Override
	public void setIndicator(IndicatorType indicator) {
		int count = getParamCount();
		boolean changed = false;
		for (int i = 0; i < count; i++) {
			if (getSelectedIndex(i) == indicator || getPendingIndex(i) == indicator) {
				applyIndex(fallbackIndex(i), i);
				changed = true;
			}
		}
		if (changed) {
			saveSelections();
		}
	}

	/**
	 * The pending map keeps the raw choice and the selected map gets the resolved type. When the
	 * resolved type is a drawable overlay, a drawable overlay main indicator is reset to MA and
	 * redrawn, and every other slot holding a different drawable overlay gets its fallback. Always
	 * returns true.
	 */
	public boolean applyIndex(@NonNull IndicatorType type, int position) {
		pendingIndexes.put(position, type);

		type = resolveIndex(type, position);
		selectedIndexes.put(position, type);
		if (type.overlay) {
			if (IndexRules.getVipIndicator(type).isDrawable()) {
				// 需要恢复成默认的均线指标： MA
				if (this.mainIndex.overlay
						&& IndexRules.getVipIndicator(mainIndex).isDrawable()) {
					this.mainIndex = IndicatorType.MA;
					ChartIndicatorUtil.updateIndicatorData(mainIndex, chartContainer);
				}
				for (int i = 0; i < getParamCount(); i++) {
					if (i != position) {
						IndicatorType subIndexType = getSelectedIndex(i);
						if (subIndexType != type && subIndexType.overlay) {
							if (IndexRules.getVipIndicator(subIndexType).isDrawable()) {
								subIndexType = fallbackIndex(i);
								// Both maps are written directly here rather than through
								// applyIndex.
								this.selectedIndexes.put(i, subIndexType);
								this.pendingIndexes.put(i, subIndexType);
							}
						}
					}
				}
			}

		}
		return true;
	}

	/**
	 * Loads the slot's list on first use and returns a new copy filtered for the bound stock.
	 */
	@NonNull
	public List<IndicatorType> getSubIndexList(int position) {
		List<IndicatorType> indexList = new ArrayList<>();

		List<IndicatorType> subList = subIndexLists.get(position);
		if (subList == null) {
			loadSubIndexList(getModelName(), position);
			subList = subIndexLists.get(position);
		}
		addAllowedIndexes(stockVo, indexList, subList);
		return indexList;
	}

	/**
	 * The count is read once under a key shared by every model name; the stored value is not
	 * range-checked here.
	 */
	public int getParamCount() {
		if (paramCount == 0) {
			paramCount = MarketDataBase.getInstance()
					.getIntOrDefault("klineParamModel-count", defaultCount);
		}
		return paramCount;
	}

	/**
	 * Same, below-2 or above-4 counts are ignored; setParamCount(5) changes nothing.
	 */
	public void setParamCount(int count) {
		if (count == paramCount || count < 2 || count > 4) return;
		MarketDataBase.getInstance().putInt("klineParamModel-count", count);
		paramCount = count;
	}

	/**
	 * For example, a model named day at slot 1 gives the key day-1.
	 */
	String getPreferenceKey(int position) {
		return modelName + '-' + position;
	}

	/**
	 * Persists the pending choice, not the resolved selection.
	 */
	void saveIndex(int position) {
		// 持久化
		IndicatorType indicatorType = this.getPendingIndex(position);
		MarketDataBase dataBase = MarketDataBase.getInstance();
		dataBase.putString(this.getPreferenceKey(position), indicatorType.label);
		dataBase.closeResources();
	}

	/**
	 * An empty or unknown label keeps the current main indicator; an overlay whose VIP config is
	 * not loaded becomes MA.
	 */
	private void loadMainFromStorage() {
		MarketDataBase dataBase = MarketDataBase.getInstance();

		String label = dataBase.getString("ParamModel-main");
		if (TextUtils.isEmpty(label)) return;
		IndicatorType type = IndicatorType.fromLabelAndGroup(label, IndicatorType2.MAIN_INDEX);
		if (type != null) {
			if (type.overlay && !IndexRules.getVipIndicator(type).isLoaded()) {
				mainIndex = IndicatorType.MA;
			} else {
				mainIndex = type;
			}
		}
	}

	/**
	 * A stored type goes into pending as is, while selected gets its resolved form for the bound
	 * stock.
	 */
	private void loadSavedSelections() {
		MarketDataBase dataBase = MarketDataBase.getInstance();

		for (int i = 0; i < this.getParamCount(); ++i) {
			String label = dataBase.getString(this.getPreferenceKey(i));
			if (!TextUtils.isEmpty(label)) {
				IndicatorType type = IndicatorType.fromLabel(label);
				if (type != null) {
					this.pendingIndexes.put(i, type);
					type = this.resolveIndex(type, i);
					this.selectedIndexes.put(i, type);
				}
			}
		}
	}

	/**
	 * Does nothing until a stock is bound; it saves getMainIndex (which may be MA in place of a
	 * mismatched overlay) and each slot's pending label.
	 */
	void saveSelections() {
		if (stockVo == null) return;

		IndicatorType mainIndex = getMainIndex();
		MarketDataBase dataBase = MarketDataBase.getInstance();
		dataBase.putString("ParamModel-main", mainIndex.label);

		for (int i = 0; i < this.getParamCount(); ++i) {
			IndicatorType indicatorType = this.getPendingIndex(i);
			String key = this.getPreferenceKey(i);
			dataBase.putString(key, indicatorType.label);
		}
		dataBase.closeResources();
	}

	public StockVo getStockVo() {
		return this.stockVo;
	}

	/**
	 * With no stock, every type is allowed; for a stock where isSelfIndex is true, SECOND_INDEX is
	 * limited to VOL and CJE.
	 */
	protected boolean isIndexAllowed(StockVo stockVo, @NonNull IndicatorType type) {
		if (stockVo == null) return true;
		if (!IndicatorUtils.isSupportedByStock(type, stockVo)) {
			return false;
		} else if (!this.isCategoryAllowed(stockVo, type.group)) {
			return false;
		} else {
			return !stockVo.isSelfIndex() || type.group != IndicatorType2.SECOND_INDEX
					|| type == IndicatorType.VOL
					|| type == IndicatorType.CJE;
		}
	}

	protected boolean isCategoryAllowed(StockVo stockVo, IndicatorType2 category) {
		if (category == IndicatorType2.THIRD_INDEX) {
			// THIRD_INDEX needs both supportsSort and KChartUtil.showDDE for the stock.
			return supportsSort() && KChartUtil.showDDE(stockVo);
		}
		return true;
	}

	/**
	 * A null source adds nothing; null entries and types already in the target are skipped, and
	 * source order is kept.
	 */
	protected void addAllowedIndexes(StockVo stockVo, @NonNull Collection<IndicatorType> allowed,
									 @Nullable Collection<IndicatorType> original) {
		if (original == null) return;
		for (IndicatorType type : original) {
			if (type == null) continue;
			if (this.isIndexAllowed(stockVo, type)) {
				if (!allowed.contains(type)) {
					allowed.add(type);
				}
			}
		}
	}

	/**
	 * Configs whose names map to no known type are dropped.
	 */
	public List<IndicatorConfig> filterAllowed(@NonNull List<IndicatorConfig> configs) {
		List<IndicatorConfig> filteredConfigs = new ArrayList<>();

		for (IndicatorConfig config : configs) {
			IndicatorType type = IndicatorType.fromLabel(config.name);
			if (type != null && this.isIndexAllowed(this.getStockVo(), type)) {
				filteredConfigs.add(config);
			}
		}

		return filteredConfigs;
	}

	/**
	 * Unlike bindStock, this re-applies the stored main label and keeps the current stock binding.
	 */
	public void refresh() {
		load();
	}
}

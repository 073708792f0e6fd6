/*
 * Callback for a value change; notifyChange by default ignores the chart container and passes both
 * values on to onChange.
 */
package com.android.dazhihui.ui.widget.kchart;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.android.dazhihui.ui.widget.stockchart.KChartContainer;

public interface ChangeListener<T> {
	void onChange(@NonNull T oldValue, @NonNull T newValue);

	default void notifyChange(@NonNull T oldValue, @NonNull T newValue
			, @Nullable KChartContainer kChartContainer) {
		onChange(oldValue, newValue);
	}
}

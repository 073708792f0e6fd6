/*
 * Suggestion adapter for broker names that keeps its own copy of the full list and rebuilds the
 * shown items from that copy on each query. performFiltering keeps items whose display name
 * contains the upper-cased input or whose checkElemStartsWith accepts it, then sorts them.
 * publishResults swaps the result into the adapter.
 */
package com.android.dazhihui.newtrade;

import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.Filter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 券商名称的输入提示：名称含输入的文字，或拼音首字母以输入开头的项，按选中的拼音排序
 */
public class FilterAdapter<T extends TraderNameItem> extends ArrayAdapter<T> {
	/**
	 * Unfiltered copy of the constructor list; filtering always starts from it, so earlier results
	 * never narrow later ones.
	 */
	private final List<T> all;

	public FilterAdapter(Context context, int resource, List<T> items) {
		// ArrayAdapter gets a separate copy because publishResults clears and refills that backing
		// list.
		super(context, resource, new ArrayList<T>(items));
		all = new ArrayList<T>(items);
	}

	@Override
	public Filter getFilter() {
		return new Filter() {
			@Override
			protected FilterResults performFiltering(CharSequence constraint) {
				List<T> matched = new ArrayList<T>();
				// Input is upper-cased so it matches upper-case initials, e.g. typing "zs"
				// searches for "ZS"; a null or empty input keeps every item.
				String prefix = constraint == null ? "" : constraint.toString().toUpperCase();
				for (T item : all) {
					if (prefix.length() == 0 || item.getDisplayName().contains(prefix)
							|| item.checkElemStartsWith(prefix)) {
						matched.add(item);
					}
				}
				// Sorting uses T's natural order, so TraderNameItem has to be Comparable for this
				// to compile.
				Collections.sort(matched);
				FilterResults results = new FilterResults();
				results.values = matched;
				results.count = matched.size();
				return results;
			}

			@Override
			@SuppressWarnings("unchecked")
			protected void publishResults(CharSequence constraint, FilterResults results) {
				clear();
				addAll((List<T>) results.values);
				notifyDataSetChanged();
			}
		};
	}
}

/*
 * Sorts Integers in descending order; unboxing a null element throws.
 */
package com.tencent.im.helper;

import java.util.Comparator;

public final class ComparatorValues implements Comparator<Integer> {

	@Override
	public int compare(Integer lhs, Integer rhs) {
        return lhs > rhs ? -1 : (lhs < rhs ? 1 : 0);
	}

}

/*
 * Keeps lists of long values under int keys; refresh merges a whole map in and put sets one key,
 * each replacing any list already stored under that key, while getItem looks up by key rather than
 * by position.
 */
package com.android.dazhihui.ui.model.stock;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class Stock3020_103Vo {

    private HashMap<Integer, List<Long>> map = new HashMap<Integer, List<Long>>();

    public void refresh(Map<Integer, List<Long>> vo) {
        if (map == null) {
            map = new HashMap<Integer, List<Long>>();
        }
        map.putAll(vo);
    }

    public void put(int no, List<Long> fields) {
        if (map == null) {
            map = new HashMap<Integer, List<Long>>();
        }
        map.put(no, fields);
    }

    public List<Long> getItem(int index) {
        return map.get(index);
    }

    public int getLength() {
        return map.size();
    }
}

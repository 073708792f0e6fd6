/*
 * Holds one lazily created shared instance with a map from text to a boolean flag: addkey sets a
 * flag, getkey reads it and clear empties the map.
 */
package com.tencent.Util;

import java.util.HashMap;

public class TextMessageControl {

    private static TextMessageControl control;
    HashMap<String, Boolean> statusMap = new HashMap<String, Boolean>();

    TextMessageControl() {

    }

    /**
     * Created on the first call; later calls return the same instance.
     */
    public static TextMessageControl getInstanse() {
        if (control == null) {
            control = new TextMessageControl();
        }
        return control;
    }

    public void addkey(String text, boolean status) {
        statusMap.put(text, status);
    }

    public void addkey(String text) {
        statusMap.put(text, false);
    }

    /**
     * False both for unknown text and for text added with the one-argument addkey.
     */
    public boolean getkey(String text) {
        if (statusMap.size() == 0) {
            return false;
        }
        Boolean status = statusMap.get(text);
        if (status == null) {
            return false;
        } else {
            return status;
        }
    }

    public void clear() {
        statusMap.clear();
    }
}

/*
 * Reports online state from a list of entries whose first entry alone decides.
 */
package com.welnonia.bean;

import java.util.List;

public class OnlineData {
    public List<Online> items;
    public boolean isOnline(){
        // Null or empty means offline; otherwise online only when the first linestate is exactly
        // "1".
        if(items == null || items.size()<=0)
            return false;
        return "1".equals(items.get(0).linestate);
    }

    public class Online{
        public String fromuser;
        public String linestate;
    }
}

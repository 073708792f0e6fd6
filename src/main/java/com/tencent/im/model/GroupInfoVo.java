/*
 * Response holder with an error string and a list of items, each holding name, users, groups and
 * stock as plain strings; both classes are Serializable.
 */
package com.tencent.im.model;

import java.io.Serializable;
import java.util.List;

public class GroupInfoVo implements Serializable {
    public String error;
    public List<GroupInfoItem> result;

    public class GroupInfoItem implements Serializable {
        public String name;
        public String users;
        public String groups;
        public String stock;
    }
}

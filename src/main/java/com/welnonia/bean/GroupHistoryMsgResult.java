/*
 * Holds one page of group history items with the page number and page size.
 */
package com.welnonia.bean;

import java.util.List;

public class GroupHistoryMsgResult {
    public int currpage;
    public List<GroupHistoryMsgItem> items;
    public int pagesize;
}

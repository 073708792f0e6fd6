/*
 * Wrapper whose items field holds the list of AttentionItem replies.
 */
package com.welnonia.bean;

import java.util.List;

/**
 * 返回的AttentionItem数组
 */


public class AttentionResult {
    public List<AttentionItem> items;
}

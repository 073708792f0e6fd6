/*
 * Plain data holder: a list of entries, each with four string fields and no logic.
 */
package com.welnonia.adapter;

import java.util.List;

public class MessageListData {
    public List<MessageEntry>  items;

    public static class MessageEntry {
        public String name;
        public String value;
        public String question;
        public String statisticsKey;
    }
}

package com.welnonia.adapter;

import java.util.List;

public class MessageItemHolder {
    /**
     * The gifts of the gift list; may be null when nothing was filled in.
     */
    public List<Item> items;

    /**
     * Plain data holder for one message row; selected starts false.
     */
    public static class Item {
        public int type;
        public String title;
        public String content;
        public int count;
        public boolean selected = false;
    }
}

package com.welnonia.adapter;

public class MessageItemHolder {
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

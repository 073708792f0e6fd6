/*
 * Column names and limits for a "read_marks" table recording which news items were read, with item
 * id, time and news type; BaseColumns adds the _id column.
 */
package com.android.dazhihui.ui.screen.stock;

import android.provider.BaseColumns;

public class NewsReadMarkEntry implements BaseColumns {
    public static final int MAX_COUNT_PER_TYPE = 300;
    public static final String ITEM_ID = "item_id";
    public static final String TABLE_NAME = "read_marks";
    public static final String TIME = "time";
    public static final String TYPE = "news_type";
    /**
     * The two news-type values stored in the TYPE column.
     */
    public static final int TYPE_HEADLINE = 1;
    public static final int TYPE_MAIN_DYNAMIC = 0;
}

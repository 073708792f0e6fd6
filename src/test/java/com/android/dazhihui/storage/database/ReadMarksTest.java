/*
 * Both tests use the MarketDataBase singleton with urls of their own, so their marks never meet.
 * markRead takes a type, a url and a time, and isMarkedRead asks about a type and url pair.
 */
package com.android.dazhihui.storage.database;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A news item the user opened stays marked read; each news type keeps only its 300 newest marks.
 */
@RunWith(RobolectricTestRunner.class)
public class ReadMarksTest {

    @Test
    public void anOpenedItemStaysMarkedReadUnderItsLatestType() {
        MarketDataBase db = MarketDataBase.getInstance();
        String url = "news/read-marks-1.json";
        assertFalse(db.isMarkedRead(7, url));
        db.markRead(7, url, 100);
        assertTrue(db.isMarkedRead(7, url));
        assertFalse(db.isMarkedRead(8, url));
        db.markRead(8, url, 101);
        assertTrue(db.isMarkedRead(8, url));
        // Marking the same url under type 8 moves the mark: the url no longer reads as read under
        // type 7.
        assertFalse(db.isMarkedRead(7, url));
    }

    @Test
    public void onlyTheNewest300MarksOfATypeAreKept() {
        MarketDataBase db = MarketDataBase.getInstance();
        // 301 marks of type 9, at times 1000 to 1300; with 300 kept, only trim-0 at time 1000
        // drops out.
        for (int i = 0; i <= 300; i++) {
            db.markRead(9, "news/trim-" + i, 1000 + i);
        }
        // A mark of another type added afterwards is kept and pushes out none of type 9's marks.
        db.markRead(10, "news/other-type", 1);
        assertFalse(db.isMarkedRead(9, "news/trim-0"));
        assertTrue(db.isMarkedRead(9, "news/trim-1"));
        assertTrue(db.isMarkedRead(9, "news/trim-300"));
        assertTrue(db.isMarkedRead(10, "news/other-type"));
    }
}

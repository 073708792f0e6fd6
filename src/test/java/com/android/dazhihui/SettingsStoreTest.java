/*
 * Checks two stores by writing values, building a second reader over the same saved data, and
 * comparing what it reads back.
 */
package com.android.dazhihui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Settings kept between starts in the app's key-value store (MarketDataBase's dzh_table): a
 * fresh manager or cache, as on the next start, reads back what the last one saved.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsStoreTest {

    @Test
    public void optionColumnsAndContactTypeChosenByTheUserAreKeptBetweenStarts() {
        OptionSettingManager first = OptionSettingManager.getInstance();
        String[] all = first.getAllOptions();
        // Takes two of the options in a new order: with options a, b, c, d the selected list is
        // [c, a] and hidden is [b, d], and the list equality below also checks this order.
        List<String> selected = Arrays.asList(all[2], all[0]);
        List<String> hidden = new ArrayList<String>(Arrays.asList(all));
        hidden.removeAll(selected);
        first.saveOptions(selected, hidden);
        // Adding 3 makes the saved contact type differ from the starting one, so reading it back
        // shows that it was stored.
        first.setContactType(first.getContactType() + 3);

        // Built directly rather than through getInstance, so it reads the store instead of sharing
        // the first manager's memory.
        OptionSettingManager next = new OptionSettingManager(DzhApplication.getAppInstance());
        assertEquals(selected, next.getSelectedOptions());
        assertEquals(hidden, next.getHiddenOptions());
        assertEquals(first.getContactType(), next.getContactType());
    }

    @Test
    public void valuesSavedInABatchAreLoadedOnTheNextStartAndChangedInPlace() {
        // Keys are added before loadAll; nothing has been saved yet, so kv_theme reads back null.
        KeyValueCache cache = new KeyValueCache();
        cache.addKey("kv_font_size");
        cache.addKey("kv_theme");
        cache.loadAll();
        assertNull(cache.getString("kv_theme"));
        cache.putInt("kv_font_size", 2);
        cache.putString("kv_theme", "black");
        cache.saveAll();

        KeyValueCache next = new KeyValueCache();
        next.addKey("kv_font_size");
        next.addKey("kv_theme");
        next.loadAll();
        assertEquals(2, next.getInt("kv_font_size"));
        assertEquals("black", next.getString("kv_theme"));
        // The theme changes while the font size is written again with the same value.
        next.putString("kv_theme", "white");
        next.putInt("kv_font_size", 2);
        next.saveAll();

        KeyValueCache third = new KeyValueCache();
        third.addKey("kv_theme");
        third.loadAll();
        assertEquals("white", third.getString("kv_theme"));
        // changed in place: still one row for the key
        android.database.Cursor c = com.android.dazhihui.storage.database.MarketDataBase.getInstance()
                .getReadableDb().rawQuery("select count(*) from dzh_table where key = ?", new String[] {"kv_theme"});
        c.moveToFirst();
        assertEquals(1, c.getInt(0));
        c.close();
    }
}

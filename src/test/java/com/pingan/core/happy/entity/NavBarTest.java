/*
 * Parses a tab.json-shaped object that has a default tab and two tabs but no style fields, and
 * checks that parse still returns true with both tabs kept in order.
 */
package com.pingan.core.happy.entity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A module's navigation bar, read from its tab.json. */
@RunWith(RobolectricTestRunner.class)
public class NavBarTest {

    @Test
    public void aBarWithoutStyleStillGivesItsTabs() throws Exception {
        NavBar bar = new NavBar();
        assertTrue(bar.parse(new JSONObject("{\"default\":\"home\",\"tab\":[{\"id\":\"home\",\"text\":\"首页\"},{\"id\":\"mine\",\"text\":\"我的\"}]}")));
        assertEquals(2, bar.getListTab().size());
        assertEquals("我的", bar.getListTab().get(1).getText());
    }
}

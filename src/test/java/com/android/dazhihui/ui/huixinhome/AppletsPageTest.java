package com.android.dazhihui.ui.huixinhome;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;

import com.android.dazhihui.AppTestState;
import com.android.dazhihui.R;
import com.android.dazhihui.ui.screen.stock.PublicScreenActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The applets page (PublicScreenActivity, type 3): with no applet config fetched or cached yet,
 * HuiXinHomeAppletConfigManager gives the bundled category set, a single category, whose tab row
 * stays hidden.
 */
@RunWith(RobolectricTestRunner.class)
public class AppletsPageTest {

    @After
    public void closeScreens() {
        AppTestState.reset();
    }

    @Test
    public void withNoConfigThePageOpensOnTheBundledCategory() {
        PublicScreenActivity screen = AppTestState.open(PublicScreenActivity.class,
                new Intent().putExtra("type", PublicScreenActivity.TYPE_FUWUHAO)).get();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, HuiXinHomeAppletConfigManager.getInstace().getMenu().size());
        GridView tabs = (GridView) screen.findViewById(R.id.label);
        assertEquals(1, tabs.getAdapter().getCount());
        assertEquals(View.GONE, tabs.getVisibility());
    }
}

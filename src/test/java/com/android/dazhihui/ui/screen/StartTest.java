package com.android.dazhihui.ui.screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.android.dazhihui.AppTestState;
import com.android.dazhihui.R;
import com.android.dazhihui.ui.model.stock.LeftMenuConfigManager;
import com.android.dazhihui.ui.screen.stock.MainContainer;
import com.android.dazhihui.ui.screen.stock.MainScreen;
import com.android.dazhihui.ui.screen.stock.SelfTabFragment;
import com.android.dazhihui.ui.widget.DzhBottomLayout;

import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * The start: the launcher opens InitScreen, which opens MainScreen after its start-up page; the
 * user gets the home tab over the bottom tab bar, and the bundled left-menu config is in force.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @After
    public void closeScreens() {
        AppTestState.reset();
    }

    @Test
    public void initScreenOpensMainScreenWithHomeTabAndBottomBar() {
        ActivityController<InitScreen> init = AppTestState.open(InitScreen.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
        shadowOf(Looper.getMainLooper()).idleFor(InitScreen.SCREEN_DELAY, TimeUnit.MILLISECONDS);

        Intent next = shadowOf(init.get()).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(MainScreen.class.getName(), next.getComponent().getClassName());
        assertTrue(init.get().isFinishing());

        MainScreen main = AppTestState.open(MainScreen.class, next).get();
        shadowOf(Looper.getMainLooper()).idle();

        MainContainer container = main.getMainContainer();
        assertTrue(container.getView().isShown());
        assertTrue(container.getCurrentFragment() instanceof SelfTabFragment);
        assertTrue(container.getCurrentFragment().getView().isShown());

        DzhBottomLayout bar = container.getMBottomLayout();
        assertTrue(bar.isShown());
        assertTrue(bar.getHeight() > 0);
        assertEquals(0, bar.getSelectedIndex());
        assertTrue(bar.getButtons()[0].isSelected());
        assertEquals(View.GONE, bar.getButtons()[1].getVisibility());
        assertEquals("交易", ((TextView) bar.findViewById(R.id.tab_text_4)).getText().toString());

        // the bundled left_menu.json is read: a header and data are in force
        assertNotNull(LeftMenuConfigManager.getInstace().getLeftMenuHeader());
    }
}

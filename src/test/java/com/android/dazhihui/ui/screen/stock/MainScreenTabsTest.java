package com.android.dazhihui.ui.screen.stock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.android.dazhihui.AppTestState;
import com.android.dazhihui.R;
import com.android.dazhihui.ui.delegate.screen.TradeMainFragment;
import com.android.dazhihui.ui.huixinhome.HuiXinMsgRedManager;
import com.android.dazhihui.ui.widget.DzhBottomLayout;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * MainScreen's bottom bar: a tapped tab brings its page to the front and marks itself, and the
 * bar shows the count of unread chat messages as the chat side reports it.
 */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTabsTest {

    @After
    public void closeScreens() {
        AppTestState.reset();
    }

    private static MainScreen start() {
        MainScreen main = AppTestState.open(MainScreen.class, new Intent()).get();
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    @Test
    public void aTappedTabBringsItsPage() {
        MainContainer container = start().getMainContainer();
        DzhBottomLayout bar = container.getMBottomLayout();

        bar.getButtons()[3].performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(container.getCurrentFragment() instanceof TradeMainFragment);
        assertTrue(container.getCurrentFragment().getView().isShown());
        assertTrue(bar.getButtons()[3].isSelected());
        assertFalse(bar.getButtons()[0].isSelected());
        assertEquals(3, bar.getSelectedIndex());
        assertTrue(container.getChildFragmentManager().findFragmentByTag("0").isHidden());
    }

    @Test
    public void theBarShowsTheUnreadChatCount() {
        DzhBottomLayout bar = start().getMainContainer().getMBottomLayout();
        TextView count = (TextView) bar.findViewById(R.id.huixin_red_num);

        HuiXinMsgRedManager.getInstance().setUnreadNumC2C(7);
        assertEquals(View.VISIBLE, count.getVisibility());
        assertEquals("7", count.getText().toString());

        HuiXinMsgRedManager.getInstance().setUnreadNumC2C(120);
        assertEquals("99+", count.getText().toString());

        HuiXinMsgRedManager.getInstance().setUnreadNumC2C(0);
        assertEquals(View.GONE, count.getVisibility());
    }
}

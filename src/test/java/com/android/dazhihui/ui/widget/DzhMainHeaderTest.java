package com.android.dazhihui.ui.widget;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.android.dazhihui.AppTestState;
import com.android.dazhihui.R;
import com.android.dazhihui.ui.screen.stock.MainContainer;
import com.android.dazhihui.ui.screen.stock.MainScreen;

import java.util.Arrays;
import java.util.TreeSet;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The main tabs' header: each tab's type shows its own buttons and no other (the back and exit
 * buttons of other screens stay hidden on the main tabs).
 */
@RunWith(RobolectricTestRunner.class)
public class DzhMainHeaderTest {

    @After
    public void closeScreens() {
        AppTestState.reset();
    }

    private static TreeSet<String> shownButtons(View v, TreeSet<String> into) {
        if (v.isShown() && v.hasOnClickListeners() && v.getId() > 0 && !(v instanceof DzhMainHeader)) {
            into.add(v.getResources().getResourceEntryName(v.getId()));
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                shownButtons(((ViewGroup) v).getChildAt(i), into);
            }
        }
        return into;
    }

    private static TreeSet<String> headerOfTab(MainContainer container, int tab) {
        container.getMBottomLayout().getButtons()[tab].performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View header = container.getCurrentFragment().getView().findViewById(R.id.dzhMainHeader);
        return shownButtons(header, new TreeSet<String>());
    }

    @Test
    public void eachTabShowsTheButtonsOfItsType() {
        MainScreen main = AppTestState.open(MainScreen.class, new Intent()).get();
        shadowOf(Looper.getMainLooper()).idle();
        MainContainer container = main.getMainContainer();

        assertEquals(new TreeSet<>(Arrays.asList("messageView", "public_message_rl", "searchBtn")),
                headerOfTab(container, 0));
        assertEquals(new TreeSet<>(Arrays.asList("messageView", "publishBtn", "search_rm_ll")),
                headerOfTab(container, 2));
        assertEquals(new TreeSet<>(Arrays.asList("messageView", "publishBtn", "search_rm_ll")),
                headerOfTab(container, 4));
    }
}

package com.android.dazhihui.ui.widget;

/**
 * What a screen may ask of the bottom drawer that it sits in.
 */
public interface DrawerController {
    void openDrawer();
}

/*
 * Notified with the toggle's view when it turns on, off or becomes disabled.
 */
package com.solvovia.widgit;

import android.view.View;

public interface ToggleCallback
{
    void toggleOn(View v);
    void toggleOff(View v);
    void toggleDisable(View v);
}

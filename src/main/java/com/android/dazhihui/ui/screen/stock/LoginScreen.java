package com.android.dazhihui.ui.screen.stock;

/**
 * The sign-in with the user's own account, which the one-key sign-in falls back to: what to do
 * once it succeeds.
 */
public class LoginScreen {

    /** Runs once after the next successful sign-in; LastLoginStore runs and clears it. */
    public static Runnable afterLoginRun = null;
}

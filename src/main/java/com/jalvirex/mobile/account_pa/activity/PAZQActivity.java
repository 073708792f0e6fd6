/*
 * Declares an empty Activity subclass with no behaviour of its own.
 */
package com.jalvirex.mobile.account_pa.activity;

import android.app.Activity;

public class PAZQActivity extends Activity {
}

/*
 * Shared state the transparent launcher fills in: the program, the box class, its ACTION string
 * and its INDEX.
 */
package com.ralviro.sdk.box;

import android.app.Activity;

import com.ralviro.sdk.core.entity.Program;

public class BoxTransparentBase extends Activity {
    protected Program program;
    protected Class<?> pBoxClazz;
    protected String action;
    protected int index;
}

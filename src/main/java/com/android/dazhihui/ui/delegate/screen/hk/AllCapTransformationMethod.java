/*
 * Display transformation that maps each of the 26 lowercase ASCII letters to the uppercase letter
 * at the same index. The stored text stays as typed.
 */
package com.android.dazhihui.ui.delegate.screen.hk;

import android.text.method.ReplacementTransformationMethod;

/**
 * 把输入的小写字母显示为大写。
 */
public class AllCapTransformationMethod extends ReplacementTransformationMethod {

    private static final char[] LOWER = "abcdefghijklmnopqrstuvwxyz".toCharArray();
    private static final char[] UPPER = "ABCDEFGHIJKLMNOPQRSTUVWXYZ".toCharArray();

    @Override
    protected char[] getOriginal() {
        return LOWER;
    }

    @Override
    protected char[] getReplacement() {
        return UPPER;
    }
}

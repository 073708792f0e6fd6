/*
 * Holds a single debug switch, set to false.
 */
package com.android.dazhihui;

public final class DebugFlags {
    @SuppressWarnings("ConstantConditions")
    public static final Boolean DEBUG = false;
}

package com.fendelix.hxoalibrary;

/**
 * Build settings of the account-opening module: release build.
 */
public final class BuildConfig {
    public static final boolean isDebug = false;
}

package com.example.ytw_sdk_crash;

public final class R {
    public static final class string {
        public static final int app_name = 2131689729;
        private string() {
        }
    }
}

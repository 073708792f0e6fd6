/*
 * Checked IOException subtype whose only constructor takes no arguments and sets no message.
 */
package com.jalvirex.mobile.account_pa.utils;

import java.io.IOException;

public class CEStreamExhausted extends IOException {
    public CEStreamExhausted() {
        super();
    }
}

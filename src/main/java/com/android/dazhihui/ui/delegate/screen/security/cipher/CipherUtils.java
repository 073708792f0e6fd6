package com.android.dazhihui.ui.delegate.screen.security.cipher;

/**
 * 同 com.android.dazhihui.ui.delegate.screen.security.crypto.CipherUtils。
 */
public class CipherUtils extends com.android.dazhihui.ui.delegate.screen.security.crypto.CipherUtils {
}

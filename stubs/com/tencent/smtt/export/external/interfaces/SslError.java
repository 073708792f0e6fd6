// Stands in for the X5 SSL error, over the system web view's error.
package com.tencent.smtt.export.external.interfaces;

public class SslError {

    final android.net.http.SslError error;

    public SslError(android.net.http.SslError error) {
        this.error = error;
    }
}

// Stands in for the X5 chrome client interface: only its custom-view callback type is used.
package com.tencent.smtt.export.external.interfaces;

public interface IX5WebChromeClient {

    interface CustomViewCallback {
    }
}

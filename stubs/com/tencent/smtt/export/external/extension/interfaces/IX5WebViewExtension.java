// Stands in for the X5 web view's extension interface. The X5 core is not present here, so
// WebView.getX5WebViewExtension() hands out none and callers take their system-core path.
package com.tencent.smtt.export.external.extension.interfaces;

import android.os.Bundle;

public interface IX5WebViewExtension {

    Object invokeMiscMethod(String method, Bundle data);
}

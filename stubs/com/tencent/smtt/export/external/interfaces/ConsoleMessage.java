// Stands in for the X5 console message; it carries the system web view's message.
package com.tencent.smtt.export.external.interfaces;

public class ConsoleMessage {

    final android.webkit.ConsoleMessage message;

    public ConsoleMessage(android.webkit.ConsoleMessage message) {
        this.message = message;
    }
}

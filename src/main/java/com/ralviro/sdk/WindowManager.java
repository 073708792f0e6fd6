/*
 * Interface with four window lifecycle handlers, each given one string argument.
 */
package com.ralviro.sdk;

public interface WindowManager {
    void handleLaunch(String winAppBean);
    void handleShow(String winAppBean);
    void handleHide(String winAppBean);
    void handleClose(String winAppBean);
}

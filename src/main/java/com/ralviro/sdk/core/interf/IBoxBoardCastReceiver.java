/*
 * Declares a pair of calls to register and unregister the box's receiver.
 */
package com.ralviro.sdk.core.interf;

public interface IBoxBoardCastReceiver {
    void regBoxReceiver();
    void unRegBoxReceiver();
}

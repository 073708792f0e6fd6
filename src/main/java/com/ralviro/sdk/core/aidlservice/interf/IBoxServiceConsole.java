/*
 * Declares one method that maps a command string to a string reply.
 */
package com.ralviro.sdk.core.aidlservice.interf;

public interface IBoxServiceConsole {

    String console(String command);
}

/*
 * Declares SocketTest, a class with no fields, methods or constructor of its own.
 */
package com.ralviro.sdk.core.socket;

public class SocketTest {
}

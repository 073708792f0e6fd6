/*
 * Public class whose only method, test, has an empty body.
 */
package com.ralviro.sdk;

public class TestClass {
    public void test(){

    }
}

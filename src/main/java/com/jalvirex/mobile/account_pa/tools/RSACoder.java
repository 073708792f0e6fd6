/*
 * Declares an abstract type with no fields or methods of its own.
 */
package com.jalvirex.mobile.account_pa.tools;

public abstract class RSACoder {

}

/*
 * Declares an empty public class with no members.
 */
package com.welnonia.utils;

public class BirdHelper {
}

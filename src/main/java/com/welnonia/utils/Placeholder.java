/*
 * An empty class with no members or behavior.
 */
package com.welnonia.utils;

public class Placeholder {
}

/*
 * Declares an empty class with no fields or methods.
 */
package com.ralviro.sdk.core.ui;

public class HybirdCameraView5 {
}

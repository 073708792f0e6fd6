/*
 * A ResultCallback fixed to a Boolean result, so onResult receives a Boolean together with an
 * error message string.
 */
package com.welnonia;

public interface BooleanCallback extends ResultCallback<Boolean> {
}

/*
 * Enumerates two states, front and back, with no fields or behaviour.
 */
package com.ralviro.sdk.core;

public enum BoxStatus {
    front,
    back
}

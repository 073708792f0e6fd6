/*
 * Holds a private style string. No accessors or constructor are declared to set it.
 */
package com.ralviro.sdk.core.entity;

public class setStatusBarStyleReq {
    private String style;
}

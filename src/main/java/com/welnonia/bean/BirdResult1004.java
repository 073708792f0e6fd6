/*
 * Result with a times count and a string-to-string map named mids.
 */
package com.welnonia.bean;

import java.util.Map;

@SuppressWarnings("all")
public class BirdResult1004 {

    public int times;

    public Map<String, String> mids;

}

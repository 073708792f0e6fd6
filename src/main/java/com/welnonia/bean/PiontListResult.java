/*
 * Holds a list of BirdPointVo items returned as one result.
 */
package com.welnonia.bean;

import java.util.List;

public class PiontListResult {
    public List<BirdPointVo> items;
}

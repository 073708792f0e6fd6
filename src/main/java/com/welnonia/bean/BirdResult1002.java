/*
 * News result with regular items and top items, both lists of BirdSquareItem.
 */
package com.welnonia.bean;

import java.util.List;

public class BirdResult1002 {


    public List<BirdSquareItem> items;
    public List<BirdSquareItem> topitems;
}

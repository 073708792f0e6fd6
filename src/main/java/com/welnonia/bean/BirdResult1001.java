/*
 * Result holding the headline items as a list of BirdSquareItem.
 */
package com.welnonia.bean;

import java.util.List;

/**
 * 头条资讯返回参数
 */

public class BirdResult1001 {

    public List<BirdSquareItem> topitems;
}

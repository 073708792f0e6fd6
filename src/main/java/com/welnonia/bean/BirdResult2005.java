/*
 * Result holding gold and points balances as integers.
 */
package com.welnonia.bean;

public class BirdResult2005 {

    public int gold;
    public int points;
}

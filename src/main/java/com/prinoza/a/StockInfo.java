/*
 * Plain holder for one security's code, name and ZXG value.
 */
package com.prinoza.a;

public class StockInfo {
    public String securityCode;
    public String securityName;
    public int watchFlag;
}

/*
 * Holds one integer Diamond count, readable only through getDiamond.
 */
package com.welnonia.bean;

public class Diamond {

    int Diamond;

    public int getDiamond() {
        return Diamond;
    }
}

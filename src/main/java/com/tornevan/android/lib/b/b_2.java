package com.tornevan.android.lib.b;

import java.io.Serializable;

/**
 * A picked photo; c() is its file path.
 */
public class b_2 implements Serializable {

    private final String path;

    public b_2(String path) {
        this.path = path;
    }

    public String c() {
        return path;
    }
}

package com.amap.api.a;

/**
 * Plain stand-in for the 2D map engine's map delegate, which is not rebuilt: what the map fragment
 * delegate (d_2) hands out; the tree calls none of its members.
 */
public interface a_2 {
}

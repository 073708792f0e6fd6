package com.github.barteksc.pdfviewer.d;

public class MathUtils {

    /**
     * Returns the largest integer less than or equal to f, for f above -16384.
     */
    public static int floor(float f) {
        // Casting truncates toward zero, so shifting by 16384 first makes truncation act as floor.
        // Example: -2.5 becomes 16381.5, then 16381, then -3.
        return (int) ((double)f + 0x4000) - 0x4000;
    }

    /**
     * Returns the smallest integer greater than or equal to f, for f above -16384.
     */
    public static int ceil(float f) {
        // Adding just under one before truncating rounds up: 2.1 gives 3, while 2.0 stays 2.
        return (int) ((double)f + 16384.999999999996) - 0x4000;
    }

    public static float min(float v1, float v2) {
        return v1 > v2 ? v2 : v1;
    }

    public static float clamp(float value, float min, float max) {
        return value <= min ? min : value >= max ? max : value;
    }

    public static int min(int v1, int v2) {
        return v1 > v2 ? v2 : v1;
    }

    public static int max(int v1, int v2) {
        return v1 < v2 ? v2 : v1;
    }
}

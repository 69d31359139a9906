/*
 * Builds a drawable-scheme address string by appending an integer resource id.
 */
package com.calvera.lib.pulldown;

public class CommonMethod {
    private static final String DRAWABLE = "drawable://";

    public static String getDrawableAddress(int image) {
        return DRAWABLE + image;
    }
}

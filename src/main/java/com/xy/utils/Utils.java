/*
 * Checks whether a string is null or has length zero.
 */
package com.xy.utils;

public class Utils {
    public static boolean isEmpty(String str) {
        return str == null || str.equals("");
    }
}

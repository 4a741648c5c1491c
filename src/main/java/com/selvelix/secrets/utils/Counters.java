/*
 * A single global mutable counter that starts at 0.
 */
package com.selvelix.secrets.utils;

public class Counters {
    public static int count = 0;
}

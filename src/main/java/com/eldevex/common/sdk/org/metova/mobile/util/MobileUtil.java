/*
 * Bit-flag helpers where value is the flag mask and features the flag word: isSet needs every bit
 * of value present, so isSet(6, 4) is false, while unset and set clear or add those bits.
 */
package com.eldevex.common.sdk.org.metova.mobile.util;

public class MobileUtil {
    
    public static final boolean isSet(long value, long features) {
        return ((features & value) == value);
    }
    
    public static final boolean isSet(int value, int features) {
        return ((features & value) == value);
    }

    public static final long unset(long value, long features) {
        return features & (0xFFFFFFFFFFFFFFFFL ^ value);
    }
    
    public static final int unset(int value, int features) {
        return features & ~value;
    }

    public static int set(int value, int features) {
        return features | value;
    }
    
}

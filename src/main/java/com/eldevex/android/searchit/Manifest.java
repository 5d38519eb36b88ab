/*
 * Holds the app's C2D_MESSAGE permission name as a compile-time string constant.
 */
package com.eldevex.android.searchit;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.eldevex.android.searchit.permission.C2D_MESSAGE";
    }
}

/*
 * Exposes the same C2D_MESSAGE permission string as the searchit package's Manifest, here under
 * the common package.
 */
package com.eldevex.common;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.eldevex.android.searchit.permission.C2D_MESSAGE";
    }
}

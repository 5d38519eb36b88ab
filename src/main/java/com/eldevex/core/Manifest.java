package com.eldevex.core;

/**
 * Contains the custom permissions declared by this package.
 *
 */
public final class Manifest {
    
    /**
     * The string must match the permission name declared in the app manifest.
     */
    public static final class permission {
        public static final String C2D_MESSAGE = "com.eldevex.android.searchit.permission.C2D_MESSAGE";
    }
}

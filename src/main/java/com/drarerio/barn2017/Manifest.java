/*
 * Holds the cloud-to-device message permission name for this package.
 */
package com.drarerio.barn2017;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.drarerio.barn2017.permission.C2D_MESSAGE";
    }
}

/*
 * Stand-in for Fabric (io.fabric.sdk.android), written for this project: starting it with kits
 * does nothing; nothing is sent anywhere.
 */
package io.fabric.sdk.android;

import android.content.Context;

public class Fabric {

    private static final Fabric INSTANCE = new Fabric();

    private Fabric() {
    }

    public static Fabric with(Context context, Kit... kits) {
        return INSTANCE;
    }
}

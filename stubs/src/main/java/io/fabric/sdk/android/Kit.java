/*
 * Stand-in for Fabric's Kit type (io.fabric.sdk.android), written for this project.
 */
package io.fabric.sdk.android;

public abstract class Kit {
}

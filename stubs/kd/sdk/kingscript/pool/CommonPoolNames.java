/*
 * Stand-in for the script SDK's engine pool names.
 */
package kd.sdk.kingscript.pool;

public enum CommonPoolNames {
    COSMIC_PLUGIN
}

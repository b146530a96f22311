/*
 * Stand-in for the script SDK's timeout settings: no config server exists here, so there is nothing to preheat.
 */
package kd.sdk.kingscript.monitor.timeout.service;

public final class TimeoutConfigService {

    public static void preheat() {
    }
}

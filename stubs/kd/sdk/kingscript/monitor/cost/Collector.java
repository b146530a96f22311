/*
 * Stand-in for the script SDK's cost collector: while it is enabled, a Cost logs the time taken.
 */
package kd.sdk.kingscript.monitor.cost;

public final class Collector {

    private static volatile boolean enabled;

    public static boolean isEnabled() {
        return enabled;
    }

    public static void setEnabled(boolean enabled) {
        Collector.enabled = enabled;
    }

    public static Cost cost(String name, String label) {
        return new Cost(name, label);
    }
}

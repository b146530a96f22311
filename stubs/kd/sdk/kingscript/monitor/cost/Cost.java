/*
 * Stand-in for the script SDK's cost: the time from its making to its close.
 */
package kd.sdk.kingscript.monitor.cost;

import org.slf4j.Logger;

import kd.sdk.kingscript.log.Logs;

public class Cost implements AutoCloseable {

    private static final Logger logger = Logs.getLogger();

    private final String name;
    private final String label;
    private final long start = System.currentTimeMillis();
    private boolean logOnClose;

    Cost(String name, String label) {
        this.name = name;
        this.label = label;
    }

    public Cost logOnClose() {
        logOnClose = true;
        return this;
    }

    public void close() {
        if (logOnClose && Collector.isEnabled()) {
            logger.info("{} ({}) used {} ms", name, label, System.currentTimeMillis() - start);
        }
    }
}

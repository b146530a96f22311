/*
 * Stand-in for the platform's distributed lock, shared here within the JVM: lock() takes the name
 * unless another holder has it, and close() gives it up.
 */
package kd.bos.dts.lock;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class Lock implements AutoCloseable {

    private static final Map<String, Lock> holders = new ConcurrentHashMap<>();

    private final String name;

    Lock(String name) {
        this.name = name;
    }

    public boolean lock() {
        return holders.computeIfAbsent(name, n -> this) == this;
    }

    public void close() {
        holders.remove(name, this);
    }
}

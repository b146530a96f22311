/*
 * Stand-in for the platform's distributed lock factory.
 */
package kd.bos.dts.lock;

public final class LockFactory {

    public static Lock create(String name) {
        return new Lock(name);
    }
}

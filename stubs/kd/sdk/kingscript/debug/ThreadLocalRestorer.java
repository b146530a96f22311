/*
 * Stand-in for the script SDK's thread-local restorer: capture runs on the thread that calls a
 * debug engine, restore on the engine's own thread with what capture gave.
 */
package kd.sdk.kingscript.debug;

public interface ThreadLocalRestorer {

    Object capture();

    void restore(Object captured);
}

/*
 * Stand-in for the platform's thread pools: executeOnce runs the task once, on a daemon thread
 * named by the caller.
 */
package kd.bos.threads;

public final class ThreadPools {

    public static void executeOnce(String name, Runnable task) {
        Thread thread = new Thread(task, name);
        thread.setDaemon(true);
        thread.start();
    }
}

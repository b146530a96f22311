/*
 * Stand-in for the platform's lifecycle service, which the platform starts and stops.
 */
package kd.bos.framework.lifecycle;

public interface Service {

    String getName();

    void start();

    void stop();

    boolean isStarted();
}

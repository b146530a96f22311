/*
 * Stand-in for the platform's log factory: its logs write through slf4j.
 */
package kd.bos.logging;

import org.slf4j.LoggerFactory;

public final class LogFactory {

    public static Log getLog(Class<?> type) {
        return LoggerFactory.getLogger(type)::error;
    }
}

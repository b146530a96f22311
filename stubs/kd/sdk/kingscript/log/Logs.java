/*
 * Stand-in for the script SDK's logs: getLogger gives the slf4j logger of the calling class.
 */
package kd.sdk.kingscript.log;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class Logs {

    private static final StackWalker walker = StackWalker.getInstance(StackWalker.Option.RETAIN_CLASS_REFERENCE);

    public static Logger getLogger() {
        return LoggerFactory.getLogger(walker.getCallerClass());
    }
}

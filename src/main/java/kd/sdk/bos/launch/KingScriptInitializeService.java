/*
 * Runs script-runtime initialization as a lifecycle service. start reads the project path from the
 * kingscript.env.project system property, with an empty default, and passes it to
 * ProjectInitializer.initialize. Any Throwable goes to dealException, which always throws, so
 * mIsStarted becomes true only when initialization returns normally.
 */
package kd.sdk.bos.launch;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.InvocationTargetException;

import kd.bos.exception.BosErrorCode;
import kd.bos.exception.KDException;
import kd.bos.framework.lifecycle.Service;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.sdk.kingscript.exception.ScriptException;

public class KingScriptInitializeService implements Service {

    private static final Log log = LogFactory.getLog(KingScriptInitializeService.class);

    /**
     * Reported by isStarted. It stays false if start ends by throwing.
     */
    private boolean mIsStarted = false;

    public String getName() {
        return "KingScriptInitializeService";
    }

    public void start() {
        try {
            ProjectInitializer.initialize(System.getProperty(ProjectInitializer.KINGSCRIPT_CONFIG_ENV_PROJECT, ""));
        } catch (Throwable e) {
            dealException(e);
        }

        this.mIsStarted = true;
    }

    /**
     * Never returns. Before rethrowing, it unwraps a reflective wrapper so the log and message
     * name the real cause, and it logs the full trace. A ScriptException is rethrown unchanged;
     * any other Throwable is wrapped in a KDException.
     */
    private static void dealException(Throwable e) {
        if (e instanceof InvocationTargetException) {
            e = ((InvocationTargetException) e).getTargetException();
        }

        log.error(String.format("Initialize kingscript service error: %s", getExceptionStackTraceMessage(e)));
        if (e instanceof ScriptException) {
            throw (ScriptException) e;
        } else {
            throw new KDException(e, BosErrorCode.bOS, String.format("Initialize kingscript service error: %s", e.getMessage()));
        }
    }

    /**
     * Prints the trace, including its cause chain, into a StringWriter so all of it fits in one
     * log message.
     */
    private static String getExceptionStackTraceMessage(Throwable e) {
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        e.printStackTrace(pw);
        return sw.toString();
    }

    public void stop() {
    }

    public boolean isStarted() {
        return this.mIsStarted;
    }
}

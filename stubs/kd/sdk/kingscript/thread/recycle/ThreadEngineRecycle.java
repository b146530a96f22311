/*
 * Stand-in for the script SDK's engine recycling: here an engine goes back to its pool only when
 * closed, so nothing is hooked.
 */
package kd.sdk.kingscript.thread.recycle;

import kd.sdk.kingscript.engine.KingScriptEngine;

public final class ThreadEngineRecycle {

    public static void hookRecycle(KingScriptEngine engine) {
    }
}

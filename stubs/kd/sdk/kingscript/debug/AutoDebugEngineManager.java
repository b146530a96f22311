/*
 * Stand-in for the script SDK's auto-debug manager: a script path listed in the comma-separated
 * kingscript.debug.scripts system property is under debugging and gets a debug engine.
 */
package kd.sdk.kingscript.debug;

import java.util.Arrays;
import java.util.function.Supplier;

import kd.sdk.kingscript.engine.KingScriptEngine;

public class AutoDebugEngineManager {

    private final Supplier<KingScriptEngine> normalEngine;
    private final Supplier<KingScriptEngine> debugEngine;

    public AutoDebugEngineManager(String poolName, Supplier<KingScriptEngine> normalEngine, Supplier<KingScriptEngine> debugEngine) {
        this.normalEngine = normalEngine;
        this.debugEngine = debugEngine;
    }

    public KingScriptEngine getEngine(String scriptPath) {
        String[] debugged = System.getProperty("kingscript.debug.scripts", "").split("\\s*,\\s*");
        return (Arrays.asList(debugged).contains(scriptPath) ? debugEngine : normalEngine).get();
    }
}

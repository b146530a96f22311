/*
 * Stand-in for the script SDK's engine pool: one normal and one debug pool per name. initialize
 * makes activeSize engines at once and the rest on demand, up to maxSize engines in all; closing
 * an engine gives it back.
 */
package kd.sdk.kingscript.pool;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import kd.sdk.kingscript.engine.KingScriptEngine;
import kd.sdk.kingscript.engine.ScriptInitializer;
import kd.sdk.kingscript.exception.ScriptException;

public class KingScriptEnginePool {

    private static final Map<String, KingScriptEnginePool> pools = new ConcurrentHashMap<>();
    private static final Map<String, KingScriptEnginePool> debugPools = new ConcurrentHashMap<>();

    private final Deque<KingScriptEngine> idle = new ArrayDeque<>();
    private ScriptInitializer initializer;
    private int maxSize;
    private int made;

    public static KingScriptEnginePool get(String name) {
        return pools.computeIfAbsent(name, n -> new KingScriptEnginePool());
    }

    public static KingScriptEnginePool getDebug(String name) {
        return debugPools.computeIfAbsent(name, n -> new KingScriptEnginePool());
    }

    /**
     * A later initialize starts the pool over: engines made before it are not taken back.
     */
    public synchronized void initialize(int activeSize, int maxSize, ScriptInitializer initializer) {
        this.initializer = initializer;
        this.maxSize = maxSize;
        idle.clear();
        made = 0;
        for (int i = 0; i < activeSize; i++) {
            idle.push(make());
        }
    }

    public synchronized KingScriptEngine acquire() {
        if (initializer == null) {
            throw new ScriptException("The engine pool is not initialized");
        }
        if (!idle.isEmpty()) {
            return idle.pop();
        }
        if (made >= maxSize) {
            throw new ScriptException("All " + maxSize + " engines of the pool are in use");
        }
        return make();
    }

    private KingScriptEngine make() {
        made++;
        return new KingScriptEngine(this, initializer);
    }

    public synchronized void release(KingScriptEngine engine, ScriptInitializer madeBy) {
        if (madeBy == initializer && !idle.contains(engine)) {
            idle.push(engine);
        }
    }
}

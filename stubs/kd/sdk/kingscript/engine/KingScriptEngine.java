/*
 * Stand-in for the script SDK's engine, running JavaScript with Rhino. A script path /NAME/SUB/PATH
 * runs SUB/PATH.js of module NAME (index.js for /NAME alone; NAME is @scope/name when it starts
 * with @) with an exports object of its own. The engine's options add modules to the built-in ones
 * and name scripts it runs when made. An engine whose debug options hold a thread-local restorer
 * runs its scripts on a thread of its own.
 */
package kd.sdk.kingscript.engine;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Function;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.RhinoException;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;

import kd.sdk.kingscript.config.Env;
import kd.sdk.kingscript.debug.ThreadLocalRestorer;
import kd.sdk.kingscript.exception.ScriptException;
import kd.sdk.kingscript.lib.JarLibModuleLoader;
import kd.sdk.kingscript.lib.LibModule;
import kd.sdk.kingscript.pool.KingScriptEnginePool;
import kd.sdk.kingscript.types.ScriptValue;

public class KingScriptEngine implements AutoCloseable {

    private final KingScriptEnginePool pool;
    private final ScriptInitializer initializer;
    private final Map<String, LibModule> modules = new LinkedHashMap<>();
    private final ThreadLocalRestorer restorer;
    private final ExecutorService ownThread;
    private final ScriptableObject scope = inContext(Context::initStandardObjects);
    private Scriptable export;

    public KingScriptEngine(KingScriptEnginePool pool, ScriptInitializer initializer) {
        this.pool = pool;
        this.initializer = initializer;
        ScriptOptions options = new ScriptOptions();
        initializer.initialize(options);
        // The options' modules come before the built-in ones of the same name.
        for (LibModule module : options.modules) {
            modules.putIfAbsent(module.name(), module);
        }
        for (LibModule module : JarLibModuleLoader.modules) {
            modules.putIfAbsent(module.name(), module);
        }
        restorer = options.getDebugOptions().threadLocalRestorer;
        ownThread = restorer == null ? null : Executors.newSingleThreadExecutor(task -> {
            Thread thread = new Thread(task, "KingScript-debug-engine");
            thread.setDaemon(true);
            return thread;
        });
        for (String scriptPath : options.preheatScriptPaths) {
            evalPath(scriptPath);
        }
    }

    public ScriptValue eval(String code) {
        return new ScriptValue(run(cx -> cx.evaluateString(scope, code, "eval", 1, null)));
    }

    public ScriptValue evalPath(String scriptPath) {
        export = run(cx -> runModule(cx, scriptPath));
        return new ScriptValue(export);
    }

    public Map<String, List<String>> listModuleExports(String[] moduleNames) {
        return run(cx -> {
            Map<String, List<String>> exports = new LinkedHashMap<>();
            for (String name : moduleNames) {
                exports.put(name, Arrays.stream(runModule(cx, "/" + name).getIds()).map(String::valueOf).toList());
            }
            return exports;
        });
    }

    public Bindings getBindings() {
        return new Bindings();
    }

    /**
     * Makes the engine usable on the calling thread until leave.
     */
    public void enter() {
        Context.enter();
    }

    public void leave() {
        Context.exit();
    }

    public void close() {
        pool.release(this, initializer);
    }

    private Scriptable runModule(Context cx, String scriptPath) {
        String[] parts = scriptPath.substring(1).split("/");
        int nameParts = parts[0].startsWith("@") ? 2 : 1;
        LibModule module = modules.get(String.join("/", Arrays.copyOf(parts, nameParts)));
        String sub = parts.length > nameParts ? String.join("/", Arrays.copyOfRange(parts, nameParts, parts.length)) : "index";
        Path file = module == null ? null : module.dir().resolve(sub + ".js");
        if (file == null || !Files.isRegularFile(file)) {
            throw new ScriptException("No script at " + scriptPath);
        }
        // The module sees the engine's globals, but what it declares stays in its own scope.
        Scriptable moduleScope = cx.newObject(scope);
        moduleScope.setPrototype(scope);
        moduleScope.setParentScope(null);
        Scriptable exports = cx.newObject(scope);
        moduleScope.put("exports", moduleScope, exports);
        try {
            cx.evaluateString(moduleScope, Files.readString(file), scriptPath, 1, null);
        } catch (IOException e) {
            throw new ScriptException("Cannot read " + file, e);
        }
        return exports;
    }

    private <T> T run(Function<Context, T> work) {
        if (ownThread == null) {
            return inContext(work);
        }
        Object captured = restorer.capture();
        try {
            return ownThread.submit(() -> {
                restorer.restore(captured);
                return inContext(work);
            }).get();
        } catch (InterruptedException | ExecutionException e) {
            throw e.getCause() instanceof RuntimeException cause ? cause : new ScriptException(e.toString(), e);
        }
    }

    private static <T> T inContext(Function<Context, T> work) {
        Context cx = Context.enter();
        try {
            cx.setLanguageVersion(Env.languageVersion);
            return work.apply(cx);
        } catch (RhinoException e) {
            throw new ScriptException(e.getMessage(), e);
        } finally {
            Context.exit();
        }
    }

    /**
     * Holds what the last evalPath exported.
     */
    public class Bindings {

        public ScriptValue getExport() {
            return new ScriptValue(export);
        }
    }
}

/*
 * Sets up the script engine pools for one project and hands engines to callers. initialize loads
 * the built-in and tenant modules, schedules the report and timeout background tasks, and sets up
 * Env. It then gathers the project's lib modules and builds a normal pool, runs the env initialize
 * script on one of its engines (which may change debuggable and preheat), lists the editor modules'
 * exports with that engine in the background and, when debuggable, builds a debug pool, each pool
 * with an initializer that adds those modules. Callers then take engines through
 * getEngine or the auto-debug methods, which lazily build one shared AutoDebugEngineManager. All
 * settings are static and shared, so debuggable and preheat affect every later pool setup and
 * engine request in the process.
 */
package kd.sdk.bos.launch;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.function.Supplier;

import kd.bos.threads.ThreadPools;
import kd.sdk.bos.config.DebugThreadLocalRestorerImpl;
import kd.sdk.kingscript.config.ConfigurableItem;
import kd.sdk.kingscript.config.Env;
import kd.sdk.kingscript.debug.AutoDebugEngineManager;
import kd.sdk.kingscript.engine.KingScriptEngine;
import kd.sdk.kingscript.engine.ScriptInitializer;
import kd.sdk.kingscript.lib.JarLibModuleLoader;
import kd.sdk.kingscript.lib.LibModule;
import kd.sdk.kingscript.lib.provider.LibModuleProvider;
import kd.sdk.kingscript.lib.provider.ScriptProjectModuleProvider;
import kd.sdk.kingscript.lib.thirdpart.TenantScriptModulesBootstrap;
import kd.sdk.kingscript.log.Logs;
import kd.sdk.kingscript.monitor.cost.Collector;
import kd.sdk.kingscript.monitor.cost.Cost;
import kd.sdk.kingscript.monitor.report.ReportService;
import kd.sdk.kingscript.monitor.timeout.service.TimeoutConfigService;
import kd.sdk.kingscript.pool.CommonPoolNames;
import kd.sdk.kingscript.pool.KingScriptEnginePool;
import kd.sdk.kingscript.thread.recycle.ThreadEngineRecycle;
import kd.sdk.kingscript.types.ScriptValue;

import org.slf4j.Logger;

public final class ProjectInitializer {

    /**
     * KingScript Project Platform SDK initialize and enter
     */

    private static final Logger logger = Logs.getLogger();
    /**
     * Every pool and the auto-debug manager use this one name, so the normal and debug pools of
     * the project share the same key.
     */
    private static final String project_pool_name = CommonPoolNames.COSMIC_PLUGIN.name();

    @ConfigurableItem(desc = "kingscript.env.project")
    public static final String KINGSCRIPT_CONFIG_ENV_PROJECT = "kingscript.env.project";

    @ConfigurableItem(desc = "kingscript.env.initialize")
    public static final String KINGSCRIPT_CONFIG_ENV_INITIALIZE = "kingscript.env.initialize";

    @ConfigurableItem(desc = "kingscript.debug.enable")
    public static final String KINGSCRIPT_CONFIG_DEBUG = "kingscript.debug.enable";

    @ConfigurableItem(desc = "kingscript.collector.enable")
    public static final String KINGSCRIPT_COLLECTOR_ENABLE = "kingscript.collector.enable";

    @ConfigurableItem(desc = "pool.activeSize")
    public static final String KINGSCRIPT_CONFIG_POOL_ACTIVE_SIZE = "kingscript.pool.activeSize";

    @ConfigurableItem(desc = "pool.maxSize")
    public static final String KINGSCRIPT_CONFIG_POOL_MAX_SIZE = "kingscript.pool.maxSize";

    @ConfigurableItem(desc = "debug.pool.activeSize")
    public static final String KINGSCRIPT_CONFIG_DEBUG_POOL_ACTIVE_SIZE = "kingscript.debug.pool.activeSize";

    @ConfigurableItem(desc = "debug.pool.maxSize")
    public static final String KINGSCRIPT_CONFIG_DEBUG_POOL_MAX_SIZE = "kingscript.debug.pool.maxSize";

    @ConfigurableItem(desc = "kingscript.preheat.editor.modules")
    public static final String KINGSCRIPT_CONFIG_PREHEAT_EDITOR_MODULES = "kingscript.preheat.editor.modules";

    @ConfigurableItem(desc = "DEFAULT_PREHEAT_EDITOR_MODULES")
    public static final String DEFAULT_PREHEAT_EDITOR_MODULES = "@cosmic/bos-framework,@cosmic/bos-core,@cosmic/bos-util,@cosmic/bos-script";

    /**
     * Starts as true. It decides whether initialize builds the debug pool, whether getEngine(true)
     * really returns a debug engine, and whether the auto-debug path is taken.
     */
    private static boolean debuggable = true;
    /**
     * Stays null until runInitializeScript reads Config.preheat. The initializer lambda reads this
     * field each time it runs, not when the lambda is created.
     */
    private static String[] preheat;

    private static final String project_env_init_script_export_config = "Config";
    private static final String project_env_init_script_export_config_preheat = "preheat";
    private static final String project_env_init_script_export_config_debug = "debug";

    private static String project_env_initialize_script_path = System.getProperty(KINGSCRIPT_CONFIG_ENV_INITIALIZE, "/@cosmic/bos-framework/@env/initialize");

    /**
     * Volatile so the double-checked locking below never lets another thread see a half-built
     * manager.
     */
    private static volatile AutoDebugEngineManager autoDebugEngineManager;

    private static final Object autoDebugEngineManagerLock = new Object();

    /**
     * Updates both the system property and the cached field, so the field and any later read of
     * the property agree.
     */
    public static void setEnvInitialize(String envInitializeScriptPath) {
        System.setProperty(KINGSCRIPT_CONFIG_ENV_INITIALIZE, envInitializeScriptPath);
        project_env_initialize_script_path = envInitializeScriptPath;
    }

    public static KingScriptEngine getEngineAutoDebug(String scriptPath) {
        return getEngineAutoDebugWithDefaultNonDebugEngine(scriptPath, () -> getEngine(false));
    }

    /**
     * When debuggable, the supplier is ignored and the shared manager picks an engine for
     * scriptPath from its normal-pool and debug-pool suppliers. Otherwise the supplier is used,
     * and a null supplier falls back to a normal-pool engine.
     */
    public static KingScriptEngine getEngineAutoDebugWithDefaultNonDebugEngine(String scriptPath, Supplier<KingScriptEngine> defaultNonDebugEngine) {
        if (debuggable) {
            // The first check avoids locking on every call. The second check, inside the lock,
            // stops two racing threads from each building a manager.
            if (autoDebugEngineManager == null) {
                synchronized (autoDebugEngineManagerLock) {
                    if (autoDebugEngineManager == null) {
                        autoDebugEngineManager = new AutoDebugEngineManager(project_pool_name, () -> getEngine(false), () -> getEngine(true));
                    }
                }
            }
            return autoDebugEngineManager.getEngine(scriptPath);
        } else {
            return defaultNonDebugEngine == null ? getEngine(false) : defaultNonDebugEngine.get();
        }
    }

    /**
     * A debug request is honored only while debuggable is true; otherwise the normal pool is used.
     * The acquired engine is passed to ThreadEngineRecycle.hookRecycle before it is returned.
     */
    public static KingScriptEngine getEngine(boolean debug) {
        KingScriptEnginePool pool;
        if (debug && debuggable) {
            pool = KingScriptEnginePool.getDebug(project_pool_name);
        } else {
            pool = KingScriptEnginePool.get(project_pool_name);
        }
        KingScriptEngine engine = pool.acquire();
        ThreadEngineRecycle.hookRecycle(engine);
        return engine;
    }

    public static boolean isDebugEnabled() {
        return debuggable;
    }

    /**
     * A call with only a project path passes an empty varargs array, not null, so a provider over
     * zero paths is still created. Only an explicit null array skips the provider.
     */
    public static void initialize(String projectPath, String... libProjectPaths) {
        initialize(projectPath, libProjectPaths == null ? null : new ScriptProjectModuleProvider(libProjectPaths), null);
    }

    /**
     * Pool setup failures are logged and rethrown, so a caller such as the lifecycle service does
     * not count initialization as done.
     */
    static void initialize(String projectPath, LibModuleProvider libModuleProvider, ScriptInitializer customInitializer) {
        logger.info("Initialize kingscript start...");
        long ts = System.currentTimeMillis();
        JarLibModuleLoader.loadJarModules();//初始化sdk内置的接口js对象等
        logger.info("Initialize kingscript sdk end, used {} ms.", (System.currentTimeMillis() - ts));
        TenantScriptModulesBootstrap.init();//初始化租户级js对象
        ThreadPools.executeOnce("ProjectInitialize::ReportService::start", ReportService::start);
        ThreadPools.executeOnce("ProjectInitialize::TimeoutConfigService::preheat", TimeoutConfigService::preheat);
        // The property overrides the collector state. When the property is absent, the default is
        // the current state, so the setting is left unchanged.
        Collector.setEnabled(Boolean.parseBoolean(System.getProperty(KINGSCRIPT_COLLECTOR_ENABLE, String.valueOf(Collector.isEnabled()))));
        Env.autoSetupEnv();//初始化env环境配置
        // Modules from the project path come first and those from the extra provider follow. The
        // initializer adds them to each engine in this order.
        List<LibModule> projectLibModules = new ArrayList<>(new ScriptProjectModuleProvider(new String[]{projectPath}).getLibModules());
        if (libModuleProvider != null) {
            projectLibModules.addAll(libModuleProvider.getLibModules());
        }
        long engineStartTime = System.currentTimeMillis();
        // The Cost is closed when the block ends and logs the elapsed time. Its label records
        // whether the debug pool was included.
        try (Cost cost = Collector.cost("ProjectInitializer.initializeEnginePool", debuggable ? "with debug" : "without debug").logOnClose()) {
            ScriptInitializer normalInit = createScriptInitializer(customInitializer, projectLibModules, false);
            // The active size defaults to 0 and the maximum to 400. A non-numeric property makes
            // parseInt throw, and the catch below logs and rethrows the error.
            KingScriptEnginePool.get(project_pool_name)
                    .initialize(Integer.parseInt(System.getProperty(KINGSCRIPT_CONFIG_POOL_ACTIVE_SIZE, "0")),
                            Integer.parseInt(System.getProperty(KINGSCRIPT_CONFIG_POOL_MAX_SIZE, "400")),
                            normalInit);
            KingScriptEngine initEngine = KingScriptEnginePool.get(project_pool_name).acquire();
            runInitializeScript(initEngine);
            preListModuleExports(initEngine, new CountDownLatch(1), ts);
            // The debug pool is built only when debuggable, with defaults of 0 active and at most
            // 100 engines.
            if (debuggable) {
                ScriptInitializer debugInit = createScriptInitializer(customInitializer, projectLibModules, true);
                KingScriptEnginePool.getDebug(project_pool_name)
                        .initialize(Integer.parseInt(System.getProperty(KINGSCRIPT_CONFIG_DEBUG_POOL_ACTIVE_SIZE, "0")),
                                Integer.parseInt(System.getProperty(KINGSCRIPT_CONFIG_DEBUG_POOL_MAX_SIZE, "100")),
                                debugInit);
            }
            logger.info("Initialize kingscript engine pool end, used {} ms", System.currentTimeMillis() - engineStartTime);
        } catch (Throwable e) {
            logger.error("Initialize kingscript engine pool error: " + e.getMessage(), e);
            throw e;
        }

        // Warms up each pool that was built by evaluating a trivial expression on one engine.
        // try-with-resources closes each engine after use.
        ThreadPools.executeOnce("ProjectInitialize::preheatEngine", () -> {
            try (KingScriptEngine engine = KingScriptEnginePool.get(project_pool_name).acquire()) {
                engine.eval("1+1");
            }
            if (debuggable) {
                try (KingScriptEngine engine = KingScriptEnginePool.getDebug(project_pool_name).acquire()) {
                    engine.eval("1+1");
                }
            }
        });
        logger.info("Initialize kingscript end, used {} ms", System.currentTimeMillis() - ts);
    }

    /**
     * Lists exports for the editor modules on a background thread. Names come from the property or
     * the default list. They are split on commas and trimmed, empty names are dropped, and
     * duplicates collapse in the set, so " a, ,a,b" yields {a, b}. ts is the caller's start time,
     * so the logged figure covers the whole wait.
     */
    private static void preListModuleExports(KingScriptEngine initEngine, CountDownLatch cdInitialized, long ts) {
        Runnable target = () -> {
            String[] modules = System.getProperty(KINGSCRIPT_CONFIG_PREHEAT_EDITOR_MODULES, DEFAULT_PREHEAT_EDITOR_MODULES).split(",");
            Set<String> list = new HashSet<>();
            for (int i = 0; i < modules.length; i++) {
                String module = modules[i].trim();
                if (!module.isEmpty()) {
                    list.add(module);
                }
            }
            logger.info("listModuleExports for ScriptEditor: " + list);
            // Enter comes before listing. The finally block always leaves, closes the engine and
            // counts down the latch, so threads waiting on cdInitialized are released even when
            // listing fails.
            initEngine.enter();
            try (Cost cost = Collector.cost("ProjectInitializer.preListModuleExports", "listModuleExports").logOnClose()) {
                initEngine.listModuleExports(list.toArray(new String[list.size()]));
                long used = System.currentTimeMillis() - ts;
                logger.info("listModuleExports completed, used " + used + "ms");
            } catch (Throwable e) {
                logger.error("listModuleExports error: " + e.getMessage(), e);
            } finally {
                initEngine.leave();
                initEngine.close();
                cdInitialized.countDown();
            }
        };
        runAsync("KingScript-ProjectInitializer-preListModuleExports", target);
    }

    /**
     * The thread is a daemon, so an unfinished task never keeps the JVM from exiting.
     */
    private static void runAsync(String name, Runnable target) {
        logger.info("run async: " + name);
        Thread th = new Thread(target);
        th.setName(name);
        th.setDaemon(true);
        th.start();
    }

    /**
     * Returns a callback applied to each engine's options. It sets the preheat paths (when set),
     * adds every project module, and then runs the custom initializer. Because the custom
     * initializer runs last, it sees the modules already added. Only debug-pool options get the
     * thread-local restorer.
     */
    private static ScriptInitializer createScriptInitializer(ScriptInitializer customInitializer, List<LibModule> projectLibModules, boolean debug) {
        return scriptOptions -> {
            if (preheat != null) {
                scriptOptions.setPreheatScriptPaths(preheat);
            }
            for (LibModule libModule : projectLibModules) {
                scriptOptions.addModule(libModule);
            }
            if (customInitializer != null) {
                customInitializer.initialize(scriptOptions);
            }
            if (debug) {
                scriptOptions.getDebugOptions().setThreadLocalRestorer(new DebugThreadLocalRestorerImpl());
            }
        };
    }

    /*
        Runs the env initialize script and reads its exported Config:
        Config.debug (boolean) and Config.preheat (list of script paths).
        The kingscript.debug.enable system property overrides the debug flag.
    */
    private static void runInitializeScript(KingScriptEngine engine) {
        try (Cost cost = Collector.cost("ProjectInitializer.runInitializeScript", project_env_initialize_script_path).logOnClose()) {
            engine.evalPath(project_env_initialize_script_path);
            ScriptValue scriptConfig = engine.getBindings().getExport().getMember(project_env_init_script_export_config);
            // If Config is missing or has no members, debuggable and preheat keep their current
            // values.
            if (scriptConfig != null && scriptConfig.hasMembers()) {
                ScriptValue debugValue = scriptConfig.getMember(project_env_init_script_export_config_debug);
                // Only a boolean true changes the flag. false, a non-boolean or a missing member
                // leaves debuggable as it was.
                if (debugValue != null && debugValue.isBoolean() && debugValue.asBoolean()) {
                    debuggable = true;
                }
                ScriptValue preheatValue = scriptConfig.getMember(project_env_init_script_export_config_preheat);
                if (preheatValue != null) {
                    // Each element is cast to String. The result replaces any earlier preheat
                    // array as a whole.
                    List list = preheatValue.as(List.class);
                    preheat = new String[list.size()];
                    for (int i = 0; i < preheat.length; i++) {
                        preheat[i] = (String) list.get(i);
                    }
                }
            }
        }
        // Runs only when the script and Config reading complete without throwing. The property
        // wins over the script; when it is absent, the value from the script or the default is
        // kept.
        debuggable = Boolean.parseBoolean(System.getProperty(KINGSCRIPT_CONFIG_DEBUG, String.valueOf(debuggable)));
    }

}

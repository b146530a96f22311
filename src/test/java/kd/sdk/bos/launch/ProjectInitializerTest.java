/*
 * Builds a project proj and a lib project in a temporary folder once, then initializes
 * ProjectInitializer on both with an env initialize script. The tests check that engines run
 * scripts of either project, that a debug engine runs on another thread yet sees the caller's
 * RequestContext, and that auto-debug gives a debug engine only for a listed path. They also check
 * that preheat and background editor-module scripts run, which these scripts report by setting
 * system properties.
 */
package kd.sdk.bos.launch;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;

import java.io.IOException;
import java.nio.file.Path;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import kd.bos.context.RequestContext;
import kd.sdk.bos.ScriptFiles;
import kd.sdk.kingscript.engine.KingScriptEngine;

class ProjectInitializerTest {

    @TempDir
    static Path dir;

    @BeforeAll
    static void initialize() throws IOException {
        ScriptFiles.write(dir.resolve("proj/index.js"), "exports.name = 'proj';");
        ScriptFiles.write(dir.resolve("proj/init.js"), "exports.Config = { preheat: ['/proj/warm'] };");
        ScriptFiles.write(dir.resolve("proj/warm.js"), "java.lang.System.setProperty('test.preheated', 'yes');");
        ScriptFiles.write(dir.resolve("lib/util/greet.js"), "exports.greeting = 'hi from lib';");
        ScriptFiles.write(dir.resolve("lib/index.js"), "java.lang.System.setProperty('test.listed', 'yes');");
        // The list holds blanks and a duplicate of lib; the background test still expects lib's
        // index script to run and set test.listed.
        System.setProperty("kingscript.preheat.editor.modules", " lib, ,lib");
        System.setProperty("kingscript.debug.scripts", "/proj/debugged");
        ProjectInitializer.setEnvInitialize("/proj/init");
        ProjectInitializer.initialize(dir.resolve("proj").toString(), dir.resolve("lib").toString());
    }

    @Test
    void engineRunsScriptsOfTheProjectAndItsLibProjects() {
        try (KingScriptEngine engine = ProjectInitializer.getEngine(false)) {
            assertEquals("proj", engine.evalPath("/proj").getMember("name").as(String.class));
            assertEquals("hi from lib", engine.evalPath("/lib/util/greet").getMember("greeting").as(String.class));
        }
    }

    @Test
    void debugEngineSeesTheCallersRequestContext() {
        RequestContext.set(new RequestContext("T", "A"));
        try (KingScriptEngine engine = ProjectInitializer.getEngine(true)) {
            // The script runs on the debug engine's own thread, so the tenant T can only come from
            // the caller's context carried over to it.
            assertEquals("T", engine.eval("Packages.kd.bos.context.RequestContext.get().getTenantId()").as(String.class));
        }
    }

    @Test
    void autoDebugGivesADebugEngineOnlyForAScriptUnderDebugging() {
        try (KingScriptEngine debugged = ProjectInitializer.getEngineAutoDebug("/proj/debugged");
             KingScriptEngine normal = ProjectInitializer.getEngineAutoDebug("/proj/index")) {
            // threadOf gives the name of the thread the script ran on; a name other than the
            // caller's means the engine has a thread of its own.
            assertNotEquals(Thread.currentThread().getName(), threadOf(debugged));
            assertEquals(Thread.currentThread().getName(), threadOf(normal));
        }
    }

    @Test
    void enginesMadeAfterTheEnvInitializeScriptRunItsPreheatScripts() {
        // Every debug engine is made after the env initialize script has run.
        try (KingScriptEngine engine = ProjectInitializer.getEngine(true)) {
            assertEquals("yes", System.getProperty("test.preheated"));
        }
    }

    @Test
    void editorModulesAreListedInTheBackground() throws InterruptedException {
        // Polls up to 100 times, 50 ms apart, so the background run gets about 5 seconds to set
        // the property.
        for (int i = 0; i < 100 && System.getProperty("test.listed") == null; i++) {
            Thread.sleep(50);
        }
        assertEquals("yes", System.getProperty("test.listed"));
    }

    static String threadOf(KingScriptEngine engine) {
        return engine.eval("java.lang.Thread.currentThread().getName()").as(String.class);
    }
}

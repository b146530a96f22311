/*
 * Checks that setting kingscript.debug.enable to false turns debugging off. getEngine(true) should
 * then give an engine that runs scripts on the calling thread, and auto-debug should hand back the
 * default supplier's engine.
 */
package kd.sdk.bos.launch;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import kd.sdk.kingscript.engine.KingScriptEngine;

class ProjectInitializerDebugDisabledTest {

    @Test
    void debugEnableFalseGivesNormalEnginesAndTheDefaultSupplier(@TempDir Path dir) throws IOException {
        System.setProperty("kingscript.debug.enable", "false");
        // /proj/index is listed as under debugging, so getting the supplier's own engine back
        // shows that the disable flag wins over that list.
        System.setProperty("kingscript.debug.scripts", "/proj/index");
        ProjectInitializer.initialize(Files.createDirectory(dir.resolve("proj")).toString());

        assertFalse(ProjectInitializer.isDebugEnabled());
        try (KingScriptEngine engine = ProjectInitializer.getEngine(true)) {
            assertEquals(Thread.currentThread().getName(), ProjectInitializerTest.threadOf(engine));
            assertSame(engine, ProjectInitializer.getEngineAutoDebugWithDefaultNonDebugEngine("/proj/index", () -> engine));
        }
    }
}

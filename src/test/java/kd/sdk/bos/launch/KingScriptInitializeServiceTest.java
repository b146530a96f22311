/*
 * Checks that the initialize service starts on an existing project folder named by the
 * kingscript.env.project property. On a folder that does not exist, start is expected to throw
 * ScriptException and isStarted to stay false.
 */
package kd.sdk.bos.launch;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import kd.sdk.kingscript.exception.ScriptException;

class KingScriptInitializeServiceTest {

    @Test
    void startsOnAProjectFolderAndRethrowsTheScriptErrorOfAMissingOne(@TempDir Path dir) throws IOException {
        System.setProperty("kingscript.env.project", Files.createDirectory(dir.resolve("hello")).toString());
        KingScriptInitializeService service = new KingScriptInitializeService();
        service.start();
        assertTrue(service.isStarted());

        // A second service is made for the failing case, and the path below dir is never created,
        // so only the missing folder can make its start fail.
        System.setProperty("kingscript.env.project", dir.resolve("missing").toString());
        KingScriptInitializeService failing = new KingScriptInitializeService();
        assertThrows(ScriptException.class, failing::start);
        assertFalse(failing.isStarted());
    }
}

/*
 * Checks what uploadLib returns. For tenant t1 and account a1 it should give a URL with a guest
 * parameter, leading to a zip of only the package files in the script_modules folder. While the
 * lock kingscript-poll-sdkzip is held, it should give an empty string.
 */
package kd.sdk.bos.service;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.URI;
import java.nio.file.Path;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CompletableFuture;
import java.util.stream.Collectors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import kd.bos.context.RequestContext;
import kd.bos.dts.lock.Lock;
import kd.bos.dts.lock.LockFactory;
import kd.sdk.bos.ScriptFiles;
import kd.sdk.kingscript.lib.thirdpart.TenantAccountKey;
import kd.sdk.kingscript.lib.thirdpart.TenantAccountScriptModulesManager;

class ScriptLibServiceImplTest {

    @Test
    void uploadsTheTenantsPackageFilesAsAZipBehindAGuestUrl(@TempDir Path root) throws Exception {
        System.setProperty("kingscript.modules.root", root.toString());
        RequestContext.set(new RequestContext("t1", "a1"));
        Path modules = new TenantAccountScriptModulesManager().getOrBuildScriptModulesDir(new TenantAccountKey("t1", "a1")).toPath();
        // Of these five files only package.json, the .d.ts and the .js file are expected in the
        // zip; README.md and notes.txt must be left out.
        for (String file : List.of("pkg/package.json", "pkg/lib/index.d.ts", "pkg/lib/index.js", "pkg/README.md", "notes.txt")) {
            ScriptFiles.write(modules.resolve(file), file);
        }

        String url = new ScriptLibServiceImpl().uploadLib();
        assertTrue(url.contains("?guest="), url);
        // The part of the URL before '?' is a file URL to the saved zip, so dropping the guest
        // part gives a path that ZipFile can open.
        try (ZipFile zip = new ZipFile(Path.of(URI.create(url.substring(0, url.indexOf('?')))).toFile())) {
            Set<String> names = zip.stream().map(ZipEntry::getName).collect(Collectors.toSet());
            assertEquals(Set.of("pkg/package.json", "pkg/lib/index.d.ts", "pkg/lib/index.js"), names);
        }
    }

    @Test
    void givesNothingWhileAnotherThreadHoldsTheLock() throws Exception {
        try (Lock lock = LockFactory.create("kingscript-poll-sdkzip")) {
            // The lock is taken before uploadLib runs and freed by try-with-resources only
            // afterwards, so the service finds the name already held.
            assertTrue(CompletableFuture.supplyAsync(lock::lock).get());
            assertEquals("", new ScriptLibServiceImpl().uploadLib());
        }
    }
}
